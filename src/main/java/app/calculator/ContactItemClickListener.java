package app.calculator;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;

/**
 * A picked contact suggestion (mode 0) puts the contact's name into the person name field and
 * its number into the mobile number field.
 */
public final class ContactItemClickListener implements AdapterView.OnItemClickListener {
    public final WelroRaFragment fragment;
    public final int mode;

    public ContactItemClickListener(WelroRaFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = (Cursor) parent.getItemAtPosition(position);
        if (cursor == null) {
            return;
        }
        String name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
        String number = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
        if (fragment.contactNameInput != null) {
            // Without filtering, so the picked name does not open the suggestions again.
            fragment.contactNameInput.setText(name, false);
            fragment.contactNameInput.setSelection(fragment.contactNameInput.length());
        }
        if (fragment.referenceInput != null) {
            fragment.referenceInput.setText(number);
        }
    }
}

package app.calculator;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.widget.FilterQueryProvider;

/**
 * Supplies the contact suggestions for the name field: phone entries whose display name contains
 * the typed text, sorted by name.
 */
public final class ContactFilterProvider implements FilterQueryProvider {
    public final WelroRaFragment fragment;

    public ContactFilterProvider(WelroRaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Cursor runQuery(CharSequence constraint) {
        String text = constraint == null ? "" : constraint.toString();
        // The adapter needs _id; the other two columns are the ones shown in each row.
        return fragment.requireContext().getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{
                        ContactsContract.CommonDataKinds.Phone._ID,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER
                },
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " LIKE ?",
                new String[]{"%" + text + "%"},
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
    }
}

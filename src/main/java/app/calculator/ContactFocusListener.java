package app.calculator;

import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Set on the name field while the contacts permission is missing (mode 0): when the field gains
 * focus and the permission is still not granted, explains it and offers to ask for it.
 */
public final class ContactFocusListener implements View.OnFocusChangeListener {
    public final WelroRaFragment fragment;
    public final int mode;

    public ContactFocusListener(WelroRaFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus && fragment.getContext() != null && ContextCompat.checkSelfPermission(fragment.getContext(),
                android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            fragment.showPermissionRationale();
        }
    }
}

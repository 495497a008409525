/*
 * Only mode 0 does anything; its target is cast to android.app.AlertDialog without a check, and
 * every other mode ignores the click.
 */
package app.calculator;

import android.app.AlertDialog;
import android.view.View;

/**
 * Click handler by mode: 0 dismisses an AlertDialog.
 */
public final class PasswordToggleListener implements View.OnClickListener {
    public final int mode;
    /**
     * Holds the dialog for mode 0.
     */
    public final Object target;

    public PasswordToggleListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                ((AlertDialog) this.target).dismiss();
                break;
        }
    }

}

/*
 * Click handler that dismisses the dialog it was clicked in and ignores which.
 */
package listeners;

import android.content.DialogInterface;

/**
 * DialogInterface.OnClickListener implementation
 */
public final class DismissDialogListener implements DialogInterface.OnClickListener {
    /**
     * Both branches of onClick do the same thing, so every kind value behaves alike.
     */
    public final int kind;

    public DismissDialogListener( int kind) {
        this.kind =  kind;
    }

    @Override
    public final void onClick( DialogInterface dialog,  int which) {
        switch (this.kind) {
            case 0: {
                // Just dismiss the dialog
                dialog.dismiss();
                return;
            }
            default: {
                // Just dismiss the dialog
                dialog.dismiss();
                return;
            }
        }
    }
}

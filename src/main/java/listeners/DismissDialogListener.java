package listeners;

import android.content.DialogInterface;

import velrozo.denocalc.ManageDenominationActivity;

/**
 * DialogInterface.OnClickListener implementation
 */
public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public final int kind;

    /**
     * Any kind value is accepted.
     */
    public DismissDialogListener( int i) {
        this.kind =  i;
    }

    @Override
    public final void onClick( DialogInterface dialogInterface,  int i) {
        // Every kind just dismisses the dialog, so the kind passed in never changes behaviour.
        switch (this.kind) {
            case 0: {
                // Just dismiss the dialog
                int mode = ManageDenominationActivity.DEFAULT_MODE;
                dialogInterface.dismiss();
                return;
            }
            default: {
                // Just dismiss the dialog
                int mode = ManageDenominationActivity.DEFAULT_MODE;
                dialogInterface.dismiss();
                return;
            }
        }
    }
}

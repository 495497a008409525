/*
 * Routes clicks on the transaction detail screen by mode: 0 saves, 1 asks for confirmation before
 * deleting, and any other value shows the export options. All of the work is done by the
 * activity's methods.
 */
package listeners;

import android.view.View;

import velrozo.denocalc.TransactionDetailActivity;

public final class TransactionDetailClickListener
        implements View.OnClickListener {

    /**
     * Chosen once at construction; one listener instance is created for each button.
     */
    public final int mode;
    public final TransactionDetailActivity activity;

    public TransactionDetailClickListener(TransactionDetailActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                activity.saveTransaction();
                break;
            case 1:
                activity.confirmDelete();
                break;
            default:
                activity.showExportOptions();
        }
    }
}

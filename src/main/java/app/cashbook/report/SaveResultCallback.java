package app.cashbook.report;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.io.Serializable;

import app.calculator.WelroRaFragment;
import app.tasks.DeferredTask;
import app.welrora.data.ResultCallback;
import model.Transaction;
import velrozo.denocalc.TransactionCompleteActivity;

/**
 * Two roles chosen by kind. Kind 3 receives the result of saving the cash counter's transaction
 * and opens the completion screen for it. The shared instance from getInstance() (kind 0) shows
 * short messages, one toast at a time.
 */
public final class SaveResultCallback implements ResultCallback {
    public static SaveResultCallback instance;

    public final int kind;
    public final WelroRaFragment fragment;
    public final Transaction transaction;
    /** The save result, set on the database thread before it is handed to the main thread. */
    public boolean success;
    /** The toast on screen, if any. */
    public Toast toast;

    public SaveResultCallback(WelroRaFragment fragment, int kind, Transaction transaction) {
        this.kind = kind;
        this.fragment = fragment;
        this.transaction = transaction;
    }

    public static synchronized SaveResultCallback getInstance() {
        if (instance == null) {
            instance = new SaveResultCallback(null, 0, null);
        }
        return instance;
    }

    /**
     * Called by DatabaseTask kind 4 on the database executor; the rest runs on the main thread
     * through DeferredTask kind 8.
     */
    @Override
    public void onResult(Serializable result) {
        success = ((Boolean) result).booleanValue();
        fragment.mainHandler.post(new DeferredTask(this, 8));
    }

    /**
     * Opens the completion screen with the transaction id and whether the save succeeded. Nothing
     * happens once the fragment has left its activity.
     */
    public void deliverResult() {
        if (!fragment.isAdded()) {
            return;
        }
        Context context = fragment.requireContext();
        Intent intent = new Intent(context, TransactionCompleteActivity.class);
        intent.putExtra("extra_transaction_id", transaction.id);
        intent.putExtra("extra_is_success", success);
        context.startActivity(intent);
    }

    /** Shows message as a short toast, replacing the one still on screen. */
    public void showMessage(Context context, String message) {
        release();
        toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /** Cancels the toast on screen, if any. */
    public void release() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}

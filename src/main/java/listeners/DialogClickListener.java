/*
 * Dialog button handler whose kind selects the action. Kind 0 queues database task 6 on the
 * helper's executor with a DenominationLoadCallback of kind 1, which posts the Boolean result back
 * through runOnUiThread. Kind 1 runs DeferredTask kind 4 on a new thread. Any other kind treats
 * which as a menu index on MainActivity.
 */
package listeners;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import app.cashbook.report.SaveResultCallback;
import app.welrora.data.DatabaseHelper;
import app.welrora.data.ResultCallback;
import app.tasks.DeferredTask;
import velrozo.denocalc.MainActivity;
import velrozo.denocalc.ManageDenominationActivity;
import velrozo.denocalc.SavedTransactionActivity;
import velrozo.denocalc.tasks.TaskRunnable;

/**
 * DialogInterface.OnClickListener implementation
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    /**
     * Must be a ManageDenominationActivity for kinds 0 and 1 and a MainActivity for any other
     * kind; a mismatch makes the casts throw ClassCastException.
     */
    public final  AppCompatActivity owner;

    public DialogClickListener( AppCompatActivity activity,  int kind) {
        this.kind =  kind;
        this.owner = activity;
    }

    @Override
    public final void onClick( DialogInterface dialog,  int which) {
        switch (this.kind) {
            case 0:
                ManageDenominationActivity  activity = (ManageDenominationActivity) this.owner;
                DatabaseHelper database = activity.database;
                ResultCallback callback = new DenominationLoadCallback(activity, 1);
                // Calling getClass() makes a null helper fail here with NullPointerException,
                // before any task is built or queued.
                database.getClass();
                TaskRunnable task = new TaskRunnable(database, 6, callback);
                // The task runs wherever the helper's executor runs it, and the result comes back
                // only through the callback.
                database.executor.execute(task);
                return;
            case 1:
                activity = (ManageDenominationActivity) this.owner;
                // Each click starts a fresh thread, and nothing joins it or keeps a reference to
                // it.
                Thread thread = new Thread( new DeferredTask(activity, 4));
                thread.start();
                return;
            default:
                MainActivity mainActivity =  (MainActivity) this.owner;

                // A null owner passes the cast, so this call is where it fails with
                // NullPointerException.
                mainActivity.getClass();
                // Here which is the chosen item index: 0 opens denominations, 1 opens saved
                // transactions, 2 and 3 only show a message, and any other index does nothing.
                switch (which) {
                    case 0:
                        mainActivity.startActivity(new Intent(mainActivity, ManageDenominationActivity.class));
                        return;
                    case 1:
                        mainActivity.startActivity(new Intent(mainActivity, SavedTransactionActivity.class));
                        return;
                    case 2:
                        SaveResultCallback.getInstance().showMessage(mainActivity,  "Reports view not implemented yet");
                        return;
                    case 3:
                        SaveResultCallback.getInstance().showMessage(mainActivity,  "About view not implemented yet");
                        return;
                    default:
                        return;
                }
        }
    }
}

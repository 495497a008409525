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
    public final  AppCompatActivity owner;

    public DialogClickListener( AppCompatActivity activity,  int i) {
        this.kind =  i;
        this.owner = activity;
    }

    @Override
    public final void onClick( DialogInterface dialogInterface,  int i) {
        int i2;
        // Kinds 0 and 1 need a ManageDenominationActivity owner and any other kind a MainActivity.
        // A mismatch throws ClassCastException.
        switch (this.kind) {
            case 0:
                ManageDenominationActivity  manageDenominationActivity2 = (ManageDenominationActivity) this.owner;
                DatabaseHelper databaseInstance = manageDenominationActivity2.database;
                ResultCallback callbackInstance = new DenominationLoadCallback(manageDenominationActivity2, 1);
                // getClass() throws NullPointerException here if database is null, before any task
                // is built.
                databaseInstance.getClass();
                // Task code 6 runs on the helper's executor, and DenominationLoadCallback kind 1
                // receives its result.
                TaskRunnable task = new TaskRunnable(databaseInstance, 6, callbackInstance);
                databaseInstance.executor.execute(task);
                return;
            case 1:
                i2 = ManageDenominationActivity.DEFAULT_MODE;

                ManageDenominationActivity manageDenominationActivity3 = (ManageDenominationActivity) this.owner;
                manageDenominationActivity3.getClass();
                // DeferredTask code 4 runs on a new thread, not on the database executor.
                Thread thread = new Thread( new DeferredTask(manageDenominationActivity3, 4));
                thread.start();
                return;
            default:
                int i3 = MainActivity.START_PAGE;
                MainActivity mainActivity =  (MainActivity) this.owner;

                mainActivity.getClass();
                // Here i is the chosen item index: 0 opens denominations, 1 opens saved
                // transactions, 2 and 3 only show a message, and any other index does nothing.
                switch (i) {
                    case 0:
                        mainActivity.startActivity(new Intent(mainActivity, ManageDenominationActivity.class));
                        return;
                    case 1:
                        int i4 = SavedTransactionActivity.DEFAULT_FLAG;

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

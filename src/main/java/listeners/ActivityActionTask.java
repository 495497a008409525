package listeners;

import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.Toast;

import app.welrora.data.DatabaseHelper;
import app.database.task.HistoryAdapter;
import velrozo.denocalc.ManageDenominationActivity;
import velrozo.denocalc.R;

/**
 * Runnable implementation for activity action
 */
public final class ActivityActionTask implements Runnable {
    public final int kind;
    public final KeyEvent.Callback callback;

   public final boolean flag;

    /**
     * Kind 0 needs a ManageDenominationActivity as the callback and any other kind a
     * CompoundButton. A mismatch throws ClassCastException.
     */
    public ActivityActionTask(KeyEvent.Callback view , boolean z, int i) {
        this.kind =  i;
        this.callback = view;
        this.flag = z;
    }

    @Override
    public final void run() {
        KeyEvent.Callback callback = this.callback;
        boolean flag = this.flag;
        switch (this.kind) {
            case 0:
                ManageDenominationActivity manageDenominationActivity = (ManageDenominationActivity) callback;
                // When flag is true, the helper and adapter are rebuilt and the list reloaded.
                // When false, only the delete error is shown.
                if (flag) {
                    String str = "ManageDenomination";
                    if (manageDenominationActivity.database != null) {

                        try {
                            manageDenominationActivity.database.close();
                            manageDenominationActivity.database = null;
                            // Give it a moment for cleanup
                            new Handler().postDelayed(new MemoryReleaseTask(), 500L);
                        } catch (Exception e) {
                            Log.e(str, "Error cleaning up old database helper", e);
                        }
                    }

                    // Recreate the database helper and the adapter
                    DatabaseHelper database = manageDenominationActivity.database = new DatabaseHelper(manageDenominationActivity);
                    HistoryAdapter adapter = manageDenominationActivity.adapter = new HistoryAdapter(manageDenominationActivity.denominations, database);
                    manageDenominationActivity.recyclerView.setAdapter(adapter);

                    // Stale entries are cleared and the adapter notified before
                    // loadDenominations refills the list.
                    manageDenominationActivity.denominations.clear();
                    manageDenominationActivity.adapter.notifyDataSetChanged();
                    manageDenominationActivity.loadDenominations();
                    Toast.makeText( manageDenominationActivity, R.string.denominations_restored_successfully, Toast.LENGTH_LONG).show();
                } else {
                    int mode = ManageDenominationActivity.DEFAULT_MODE;
                    manageDenominationActivity.getClass();
                    Toast.makeText( manageDenominationActivity, R.string.delete_error, Toast.LENGTH_SHORT).show();
                }
                return;
            default:
                CompoundButton compoundButton2 = (CompoundButton) callback;

                // Puts the button in the state opposite to flag. If the state changes, this fires
                // any OnCheckedChangeListener on it.
                compoundButton2.setChecked(!flag);
                Toast.makeText( compoundButton2.getContext(), R.string.error, Toast.LENGTH_SHORT).show();
                return;
        }

    }
}

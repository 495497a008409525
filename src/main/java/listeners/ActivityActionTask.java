/*
 * Runnable that runs one of two UI follow-ups, chosen by kind, on the object it holds. For kind 0
 * on the denominations screen, a true flag replaces the database helper and adapter and reloads
 * the list, while a false flag shows a delete error. Any other kind sets a CompoundButton to the
 * opposite of flag and shows a generic error.
 */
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
    /**
     * Must be a ManageDenominationActivity for kind 0 and a CompoundButton for any other kind, or
     * the casts in run throw ClassCastException.
     */
    public final KeyEvent.Callback callback;

   public final boolean flag;

    public ActivityActionTask(KeyEvent.Callback callback , boolean flag, int kind) {
        this.kind =  kind;
        this.callback = callback;
        this.flag = flag;
    }

    @Override
    public final void run() {
        KeyEvent.Callback callback = this.callback;
        boolean flag = this.flag;
        switch (this.kind) {
            case 0:
                ManageDenominationActivity manageDenominationActivity = (ManageDenominationActivity) callback;
                if (flag) {
                    if (manageDenominationActivity.database != null) {

                        try {
                            // new Handler() binds to the calling thread's Looper, so run needs a
                            // thread that has one, such as the main thread; MemoryReleaseTask then
                            // runs 500 ms later.
                            manageDenominationActivity.database.close();
                            // If close throws, the catch only logs it: the field keeps the old
                            // helper and no memory release is posted, yet the code below still
                            // replaces the helper.
                            manageDenominationActivity.database = null;
                            // Give it a moment for cleanup
                            new Handler().postDelayed(new MemoryReleaseTask(), 500L);
                        } catch (Exception e) {
                            Log.e("ManageDenomination", "Error cleaning up old database helper", e);
                        }
                    }

                    // Recreate the database helper and the adapter
                    DatabaseHelper database = manageDenominationActivity.database = new DatabaseHelper(manageDenominationActivity);
                    HistoryAdapter adapter = manageDenominationActivity.adapter = new HistoryAdapter(manageDenominationActivity.denominations, database);
                    // The new adapter shares the activity's denominations list, so the clear and
                    // reload below are what the RecyclerView shows.
                    manageDenominationActivity.recyclerView.setAdapter(adapter);

                    // Stale entries are cleared and the adapter notified before
                    // loadDenominations refills the list.
                    manageDenominationActivity.denominations.clear();
                    manageDenominationActivity.adapter.notifyDataSetChanged();
                    manageDenominationActivity.loadDenominations();
                    Toast.makeText( manageDenominationActivity, R.string.denominations_restored_successfully, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText( manageDenominationActivity, R.string.delete_error, Toast.LENGTH_SHORT).show();
                }
                return;
            default:
                CompoundButton compoundButton = (CompoundButton) callback;

                // Example: a true flag leaves the button unchecked, and a false flag leaves it
                // checked.
                compoundButton.setChecked(!flag);
                Toast.makeText( compoundButton.getContext(), R.string.error, Toast.LENGTH_SHORT).show();
                return;
        }

    }
}

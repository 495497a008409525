package app.database.task;

import android.widget.CompoundButton;

import app.welrora.data.DatabaseHelper;
import model.Denomination;

// Stores a denomination's new checked state in the background when its switch is toggled.
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final DatabaseHelper databaseHelper;
    public final Denomination item;
    public final HistoryAdapter adapter;

    public CheckedChangeListener(DatabaseHelper databaseHelper, Denomination item, HistoryAdapter adapter) {
        this.databaseHelper = databaseHelper;
        this.item = item;
        this.adapter = adapter;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        DatabaseHelper databaseHelper = this.databaseHelper;
        // Without a helper, the toggle changes nothing, not even the in-memory flag. A switch put
        // back after a failed update already shows the stored state and is not written again.
        if (databaseHelper != null && this.item.visible != isChecked) {
            Denomination item = this.item;
            // The in-memory state changes at once. The write runs on the helper's executor and
            // reports to ToggleResultCallback.
            item.visible = isChecked;
            ToggleResultCallback callback = new ToggleResultCallback(this.adapter, buttonView, isChecked, item);
            DatabaseTask task = new DatabaseTask(databaseHelper, item, callback, 5);
            databaseHelper.executor.execute(task);
        }
    }
}

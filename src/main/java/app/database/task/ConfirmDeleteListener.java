/*
 * Runs when the yes button of the delete dialog is pressed. It hands the denomination's id to a
 * DeleteDenominationTask on the helper's executor, together with an AdLoadCallback that later
 * receives the true or false outcome.
 */
package app.database.task;

import android.content.DialogInterface;
import android.view.View;

import app.welrora.data.DatabaseHelper;
import app.welrora.data.DeleteDenominationTask;
import model.Denomination;

// Deletes the denomination in the background once the user confirms.
public final class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    public final ToggleViewHolder holder;
    public final DatabaseHelper databaseHelper;
    public final Denomination item;
    public final View view;
    public final HistoryAdapter adapter;

    public ConfirmDeleteListener(ToggleViewHolder toggleViewHolder, DatabaseHelper databaseHelper, Denomination item, View view, HistoryAdapter adapter) {
        this.holder = toggleViewHolder;
        this.databaseHelper = databaseHelper;
        this.item = item;
        this.view = view;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        ToggleViewHolder toggleViewHolder = this.holder;
        long id = this.item.id;
        // The argument order must match AdLoadCallback.onResult, which casts owner to
        // ToggleViewHolder, key to View and listener to HistoryAdapter.
        AdLoadCallback callback = new AdLoadCallback(toggleViewHolder, this.view, this.adapter);
        DatabaseHelper databaseHelper = this.databaseHelper;
        DeleteDenominationTask task = new DeleteDenominationTask(databaseHelper, id, callback);
        databaseHelper.executor.execute(task);
    }
}

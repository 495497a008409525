/*
 * Handles the delete button of a denomination toggle row by opening a yes/no dialog. Only the yes
 * button leads on, through ConfirmDeleteListener, to the background delete; no just closes the
 * dialog.
 */
package app.database.task;

import android.app.AlertDialog;
import android.view.View;

import app.welrora.data.DatabaseHelper;
import model.Denomination;
import velrozo.denocalc.R;

// Asks for confirmation before a denomination is deleted.
public final class DeleteClickListener implements View.OnClickListener {
    public final ToggleViewHolder holder;
    public final DatabaseHelper databaseHelper;
    public final Denomination item;
    public final HistoryAdapter adapter;

    public DeleteClickListener(ToggleViewHolder toggleViewHolder, DatabaseHelper databaseHelper, Denomination item, HistoryAdapter adapter) {
        this.holder = toggleViewHolder;
        this.databaseHelper = databaseHelper;
        this.item = item;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        ToggleViewHolder holder = this.holder;
        DatabaseHelper databaseHelper = this.databaseHelper;
        // With no helper the tap does nothing, since the delete needs the helper's executor.
        if (databaseHelper != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), R.style.AlertDialogCustom);
            // The tapped view is passed along, and the delete result is later posted back through
            // it.
            builder.setTitle(R.string.delete_denomination_title).setMessage(R.string.delete_denomination_message).setPositiveButton(R.string.yes, new ConfirmDeleteListener(holder, databaseHelper, item, view, adapter)).setNegativeButton(R.string.no, null).show();
        }
    }
}

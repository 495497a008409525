package app.database.task;

import android.app.AlertDialog;
import android.view.View;

import app.welrora.data.DatabaseHelper;
import model.Denomination;

// Asks for confirmation before a denomination is deleted.
public final class DeleteClickListener implements View.OnClickListener {
    public final ToggleViewHolder holder;
    public final DatabaseHelper databaseHelper;
    public final Denomination item;
    public final HistoryAdapter adapter;

    public DeleteClickListener(ToggleViewHolder toggleViewHolder, DatabaseHelper calculator, Denomination item, HistoryAdapter adapter) {
        this.holder = toggleViewHolder;
        this.databaseHelper = calculator;
        this.item = item;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        ToggleViewHolder holder = this.holder;
        DatabaseHelper databaseHelper = this.databaseHelper;
        // No dialog opens without a helper, so ConfirmDeleteListener can use it without a check.
        if (databaseHelper != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), 2131886094);
            // The tapped view goes along so the delete result can be posted back to it. Cancel
            // only dismisses the dialog.
            builder.setTitle(2131820687).setMessage(2131820666).setPositiveButton(2131821080, new ConfirmDeleteListener(holder, databaseHelper, item, view, adapter)).setNegativeButton(2131820894, null).show();
        }
    }
}

package app.database.task;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import model.Denomination;
import velrozo.denocalc.R;

// Holds all the important parts of one running-total input row.
public final class InputViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;      // Denomination label
    public final EditText amountEdit;     // Editable count of notes or coins
    public final TextView resultView;     // Live subtotal for this row
    public Denomination item;             // The note this row is currently showing
    public AmountWatcher watcher;         // Active text-change helper for the count box
    /**
     * Supplies the count listener and the editable flag that the watcher and bind read.
     */
    public final InputAdapter adapter;

    /**
     * Child views are looked up once here; item and watcher change on every bind.
     */
    public InputViewHolder(InputAdapter inputAdapter, View view) {
        super(view);
        this.adapter = inputAdapter;
        this.titleView = view.findViewById(R.id.text_denomination);
        this.amountEdit = view.findViewById(R.id.edit_count);
        this.resultView = view.findViewById(R.id.text_subtotal);
    }
}

package app.database.task;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import model.Transaction;
import velrozo.denocalc.R;
import velrozo.denocalc.TransactionDetailActivity;

// Keeps references to the text and background inside one saved-record row.
public final class TransactionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final TextView titleView;
    public final TextView dateView;
    public final TextView amountView;         // Formatted amount text
    public final TextView memoView;
    public final TextView extraView;          // Hidden when the row is bound
    public final View background;             // Colored by the transaction type
    public Transaction transaction;           // The actual money record behind this row
    public final TransactionAdapter adapter;  // Gives access to the Activity

    public TransactionViewHolder(TransactionAdapter transactionAdapter, View view) {
        super(view);
        this.adapter = transactionAdapter;
        this.background = view.findViewById(R.id.view_tx_type);
        this.dateView = view.findViewById(R.id.text_tx_date);
        this.amountView = view.findViewById(R.id.text_tx_amount);
        this.titleView = view.findViewById(R.id.text_tx_name);
        this.extraView = view.findViewById(R.id.text_tx_extra);
        this.memoView = view.findViewById(R.id.text_tx_note);
        // The holder is its own click listener, set once. Each bind replaces transaction, so a tap
        // opens whatever record the row shows now; bind must run before any click.
        view.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        // With no activity, the tap does nothing.
        Context context = this.adapter.activity;
        if (context != null) {
            String id = this.transaction.id;
            Intent intent = new Intent(context, TransactionDetailActivity.class);
            // Only the id reaches the detail screen, under this key; the record itself is not
            // passed.
            intent.putExtra("extra_transaction_id", id);
            context.startActivity(intent);
        }
    }
}

/*
 * Keeps one input row's count in step with its text box. After each edit it parses the text into
 * item.count, then shows or blanks the row subtotal, then calls the adapter's CountChangeListener
 * if one is set. InputAdapter attaches a new watcher to the box on every bind.
 */
package app.database.task;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import model.Denomination;
import velrozo.denocalc.SettingsActivity;

// Updates a row's count and subtotal while the user types.
public final class AmountWatcher implements TextWatcher {
    public final InputViewHolder holder;
    public final Denomination item;

    public AmountWatcher(InputViewHolder inputViewHolder, Denomination denomination) {
        this.holder = inputViewHolder;
        this.item = denomination;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        InputViewHolder holder = this.holder;
        InputAdapter inputAdapter = holder.adapter;
        TextView resultView = holder.resultView;
        Denomination item = this.item;
        try {
            int count;
            // Empty text counts as 0 and never reaches parseInt, which would throw on it.
            if (editable.toString().isEmpty()) {
                count = 0;
            } else {
                count = Integer.parseInt(editable.toString());
            }
            item.count = count;
            // A count of 0 or less blanks the subtotal instead of showing a zero amount.
            if (count <= 0) {
                resultView.setText("");
            } else {
                double subtotal = holder.item.getSubtotal();
                resultView.setText(SettingsActivity.formatCurrency(holder.itemView.getContext(), subtotal));
            }
            CountChangeListener listener = inputAdapter.listener;
            if (listener != null) {
                listener.onCountChanged();
            }
        } catch (NumberFormatException e) {
            // Text that does not parse, such as 99999999999 beyond int range, resets the count to
            // 0. Clearing the box runs this method again with empty text, which also gives 0 and
            // notifies the listener once more.
            holder.amountEdit.setText("");
            item.count = 0;
            resultView.setText("");
            CountChangeListener listener = inputAdapter.listener;
            if (listener != null) {
                listener.onCountChanged();
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}

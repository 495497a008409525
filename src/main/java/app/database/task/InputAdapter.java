/*
 * Feeds the running-total screen. Each row shows a denomination label, an editable count box and
 * the row subtotal. Each bind attaches an AmountWatcher that writes typed counts back into the
 * Denomination and notifies the shared CountChangeListener. The editable flag is read only during
 * a bind, so rows lock or unlock when they are next rebound.
 */
package app.database.task;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import model.Denomination;
import velrozo.denocalc.R;
import velrozo.denocalc.SettingsActivity;

public final class InputAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final ArrayList items;
    /**
     * May be null; AmountWatcher checks for null before calling it.
     */
    public final CountChangeListener listener;
    public boolean editable = true;

    public InputAdapter(ArrayList items, CountChangeListener listener) {
        this.items = items;
        this.listener = listener;
        NumberFormat.getCurrencyInstance(Locale.getDefault());
        new DecimalFormat("0.##");
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        InputViewHolder holder = (InputViewHolder) viewHolder;
        Denomination denomination = (Denomination) this.items.get(position);
        // Set before the subtotal below and before the new AmountWatcher are built, because both
        // read holder.item.
        holder.item = denomination;
        View itemView = holder.itemView;
        String currencyCode = SettingsActivity.getCurrencyCode(itemView.getContext());
        boolean symbolEnabled = SettingsActivity.isCurrencySymbolEnabled(itemView.getContext());
        TextView titleView = holder.titleView;
        if (symbolEnabled) {
            titleView.setText(new StringBuilder(currencyCode).append(denomination.name).toString());
        } else {
            titleView.setText(denomination.name);
        }
        AmountWatcher watcher = holder.watcher;
        EditText amountEdit = holder.amountEdit;
        // The old watcher must come off before setText. Otherwise filling the box for the new row
        // would fire it and overwrite the count of the row's previous denomination.
        if (watcher != null) {
            amountEdit.removeTextChangedListener(watcher);
        }
        int count = denomination.count;
        // A count of 0 or less shows an empty box, matching the watcher, which reads empty text as
        // 0.
        amountEdit.setText(count > 0 ? String.valueOf(count) : "");
        InputAdapter adapter = holder.adapter;
        amountEdit.setEnabled(adapter.editable);
        amountEdit.setFocusable(adapter.editable);
        amountEdit.setFocusableInTouchMode(adapter.editable);
        amountEdit.setCursorVisible(adapter.editable);
        int currentCount = denomination.count;
        TextView resultView = holder.resultView;
        if (currentCount <= 0) {
            resultView.setText("");
        } else {
            double subtotal = holder.item.getSubtotal();
            resultView.setText(SettingsActivity.formatCurrency(itemView.getContext(), subtotal));
        }
        // Attached last, so only the user's own later edits reach the new watcher.
        amountEdit.addTextChangedListener(holder.watcher = new AmountWatcher(holder, denomination));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_denomination_input, viewGroup, false);
        return new InputViewHolder(this, view);
    }
}

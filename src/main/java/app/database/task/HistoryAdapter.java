/*
 * Binds one RecyclerView list in one of two modes, fixed by the constructor used. Mode 0 shows
 * calculation history rows with an expression, a day label and a reformatted result. Mode 1 shows
 * denomination rows whose switch and delete button get listeners that write through the
 * DatabaseHelper kept in host. The same mode field steers both onCreateViewHolder and
 * onBindViewHolder, so a holder is only bound in the mode that made it, and any mode other than 0
 * takes the denomination path.
 */
package app.database.task;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.welrora.data.DatabaseHelper;
import listeners.SavedTransactionClickListener;
import model.Denomination;
import model.HistoryItem;
import velrozo.denocalc.SettingsActivity;
import app.tasks.DenominationObserverTask;
import velrozo.denocalc.R;

// Mode 0 lists calculation history, mode 1 lists denominations with a switch and a delete button.
public final class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set once: the observer-task constructor gives 0, the list-and-helper constructor gives 1.
     */
    public final int mode;
    public final ArrayList items;
    /**
     * Untyped because it holds a DenominationObserverTask in mode 0 and a DatabaseHelper in mode
     * 1; only the mode 1 path casts it.
     */
    public final Object host;

    /**
     * Starts with its own empty list, and every element added must be a HistoryItem, because bind
     * casts each one to that type.
     */
    public HistoryAdapter(DenominationObserverTask denominationObserverTask) {
        super();
        this.mode = 0;
        this.items = new ArrayList<>();
        this.host = denominationObserverTask;
    }

    @Override
    public final int getItemCount() {
        switch (this.mode) {
            case 0:
                return this.items.size();
            default:
                return this.items.size();
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ArrayList items = this.items;
        switch (this.mode) {
            case 0: {
                HistoryViewHolder historyViewHolder = (HistoryViewHolder) viewHolder;
                HistoryItem item = (HistoryItem) items.get(position);
                TextView titleView = historyViewHolder.titleView;
                TextView amountView = historyViewHolder.amountView;
                View itemView = historyViewHolder.itemView;
                titleView.setText(item.expression);
                Date date = item.date;
                // now holds the current time and calendar the item's date; their year and
                // day-of-year fields decide the label.
                Calendar now = Calendar.getInstance();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                String dateText;
                // Same day means same year and same day of year; the day of year alone would also
                // match that day in another year.
                if (now.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR)) {
                    dateText = "Today, " + new SimpleDateFormat("h:mm a", Locale.getDefault()).format(date);
                } else {
                    // Stepping now back one day lets the same year and day test detect yesterday,
                    // even across a new year, since add also rolls the year.
                    now.add(Calendar.DAY_OF_YEAR, -1);
                    // Older entries get a short month, the day and a 12-hour time, with no year.
                    dateText = now.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR)
                            ? "Yesterday, " + new SimpleDateFormat("h:mm a", Locale.getDefault()).format(date)
                            : new SimpleDateFormat("MMM d, h:mm a", Locale.getDefault()).format(date);
                }
                historyViewHolder.dateView.setText(dateText);
                String amount = item.result;
                // A leading equals sign is dropped before parsing. For example "= 1,250.5" becomes
                // "1,250.5", and once its commas are removed it parses to 1250.5.
                if (amount.startsWith("=")) {
                    amount = amount.substring(1).trim();
                }
                try {
                    double value = Double.parseDouble(amount.replaceAll(",", ""));
                    amountView.setText("= " + SettingsActivity.formatNumber(itemView.getContext(), value));
                } catch (NumberFormatException e) {
                    // When parsing fails, the text is shown as stored, with "= " put in front
                    // unless it already starts with an equals sign.
                    amountView.setText(!amount.startsWith("=") ? "= ".concat(amount) : amount);
                }
                itemView.setOnClickListener(new SavedTransactionClickListener(this, 4, item));
                return;
            }
            default: {
                ToggleViewHolder toggleViewHolder = (ToggleViewHolder) viewHolder;
                Denomination denomination = (Denomination) items.get(position);
                double value = denomination.value;
                String valueText;
                // Whole values lose their decimal part, so 50.0 shows as "50" rather than the
                // "50.0" String.valueOf would give, while 0.25 stays "0.25".
                if (value == Math.floor(value)) {
                    valueText = String.format("%.0f", Double.valueOf(value));
                } else {
                    valueText = String.valueOf(value);
                }
                View itemView = toggleViewHolder.itemView;
                String currencyCode = SettingsActivity.getCurrencyCode(itemView.getContext());
                boolean symbolEnabled = SettingsActivity.isCurrencySymbolEnabled(itemView.getContext());
                TextView titleView = toggleViewHolder.titleView;
                // With the symbol setting on, the currency code goes directly before the value,
                // with no space.
                if (symbolEnabled) {
                    titleView.setText(currencyCode + valueText);
                } else {
                    titleView.setText(valueText);
                }
                // The detail line is hidden in this mode.
                toggleViewHolder.detailView.setVisibility(View.GONE);
                boolean checked = denomination.visible;
                SwitchCompat toggle = toggleViewHolder.toggle;
                // Detached first, or setChecked would fire the previous row's listener.
                toggle.setOnCheckedChangeListener(null);
                toggle.setChecked(checked);
                // Valid only in mode 1, where the second constructor stored a DatabaseHelper in
                // host.
                DatabaseHelper databaseHelper = (DatabaseHelper) this.host;
                // A new listener on every bind ties the switch to the denomination now in this
                // row, so a recycled holder never writes to the item it showed before.
                toggle.setOnCheckedChangeListener(new CheckedChangeListener(databaseHelper, denomination, this));
                DeleteClickListener deleteClickListener = new DeleteClickListener(toggleViewHolder, databaseHelper, denomination, this);
                toggleViewHolder.deleteButton.setOnClickListener(deleteClickListener);
                return;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType is ignored, and the holder class follows mode alone.
        switch (this.mode) {
            case 0: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_history, viewGroup, false);
                HistoryViewHolder historyViewHolder = new HistoryViewHolder(view);
                // History holders get their views assigned here, while ToggleViewHolder looks up
                // its own views in its constructor.
                historyViewHolder.titleView = view.findViewById(R.id.history_expression);
                historyViewHolder.amountView = view.findViewById(R.id.history_result);
                historyViewHolder.dateView = view.findViewById(R.id.history_date);
                return historyViewHolder;
            }
            default: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_denomination_toggle, viewGroup, false);
                return new ToggleViewHolder(view);
            }
        }
    }

    /**
     * Keeps the caller's list itself, not a copy, and each element must be a Denomination.
     */
    public HistoryAdapter(ArrayList items, DatabaseHelper databaseHelper) {
        super();
        this.mode = 1;
        this.items = items;
        NumberFormat.getCurrencyInstance(Locale.getDefault());
        this.host = databaseHelper;
    }
}

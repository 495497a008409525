/*
 * Binds saved transactions to rows. Each row gets a color strip and an amount color set by cash in
 * or cash out, a relative date label and the formatted total. The person name and the note also
 * appear, with dimmed placeholders when either is empty. Holders are created with a reference to
 * this adapter, which gives them the two shared date formats and the activity used to open a
 * transaction's details.
 */
package app.database.task;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import model.Transaction;
import velrozo.denocalc.R;
import velrozo.denocalc.SavedTransactionActivity;
import velrozo.denocalc.SettingsActivity;

// Turns saved transactions into rows for the Activity's list.
public final class TransactionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final SavedTransactionActivity activity;
    public final ArrayList transactions;          // The Transaction rows currently being displayed
    /**
     * Built once with the default locale: "dd MMM yyyy, HH:mm" gives the day, short month, year
     * and 24-hour time, and timeFormat gives only the 24-hour time.
     */
    public final SimpleDateFormat fullDateFormat;
    public final SimpleDateFormat timeFormat;

    public TransactionAdapter(ArrayList transactions, SavedTransactionActivity savedTransactionActivity) {
        this.transactions = transactions;
        this.activity = savedTransactionActivity;
        NumberFormat.getCurrencyInstance(Locale.getDefault());
        this.fullDateFormat = new SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault());
        this.timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    }

    @Override
    public final int getItemCount() {
        return this.transactions.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TransactionViewHolder holder = (TransactionViewHolder) viewHolder;
        Transaction transaction = (Transaction) this.transactions.get(position);
        holder.transaction = transaction;
        Context context = holder.itemView.getContext();
        boolean income = transaction.isCashIn;
        // The strip and the amount both use the cash-in color for income and the cash-out color
        // otherwise.
        int expenseColor = R.color.cash_out_color;
        int backgroundColor = income ? R.color.cash_in_color : R.color.cash_out_color;
        holder.background.setBackgroundColor(ContextCompat.getColor(context, backgroundColor));
        Date date = transaction.dateTime;
        String dateText;
        // A missing date shows as empty text instead of reaching the date checks.
        if (date == null) {
            dateText = "";
        } else {
            long currentTimeMillis = System.currentTimeMillis();
            long time = date.getTime();
            boolean today = DateUtils.isToday(time);
            // holder.adapter is this same adapter, as set in onCreateViewHolder.
            TransactionAdapter adapter = holder.adapter;
            // The label cases are checked in order. Earlier than an hour ago gives a relative
            // span; later today gives today_at with HH:mm; a time that becomes today when one day
            // is added gives yesterday_at; anything else gets the full format. For example, a time
            // 90 minutes ago today fails the one-hour test and shows as today_at with its HH:mm.
            dateText = today
                    ? currentTimeMillis - time < DateUtils.HOUR_IN_MILLIS
                    ? DateUtils.getRelativeTimeSpanString(time, currentTimeMillis, DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString()
                    : context.getString(R.string.today_at, adapter.timeFormat.format(date))
                    : DateUtils.isToday(time + DateUtils.DAY_IN_MILLIS) ? context.getString(R.string.yesterday_at, adapter.timeFormat.format(date))
                    : adapter.fullDateFormat.format(date);
        }
        holder.dateView.setText(dateText);
        String amountText = SettingsActivity.formatCurrency(context, transaction.totalAmount);
        TextView amountView = holder.amountView;
        amountView.setText(amountText);
        amountView.setTextColor(ContextCompat.getColor(context, income ? R.color.cash_in_color : expenseColor));
        String personName = transaction.personName;
        // TextUtils.isEmpty treats null and empty text alike, so both show the placeholder at 0.7
        // alpha.
        boolean personNameEmpty = TextUtils.isEmpty(personName);
        TextView titleView = holder.titleView;
        if (!personNameEmpty) {
            titleView.setText(personName);
            titleView.setAlpha(1.0f);
        } else {
            titleView.setText(R.string.placeholder_name);
            titleView.setAlpha(0.7f);
        }
        holder.extraView.setVisibility(View.GONE);
        String memo = transaction.note;
        // Same rule as the name: an empty or null note shows the note placeholder, dimmed.
        boolean memoEmpty = TextUtils.isEmpty(memo);
        TextView memoView = holder.memoView;
        if (!memoEmpty) {
            memoView.setText(memo);
            memoView.setAlpha(1.0f);
        } else {
            memoView.setText(R.string.placeholder_note);
            memoView.setAlpha(0.7f);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_transaction, viewGroup, false);
        // Passing this adapter lets the holder reach the activity and the shared date formats.
        return new TransactionViewHolder(this, view);
    }
}

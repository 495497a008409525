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
import velrozo.denocalc.SavedTransactionActivity;
import velrozo.denocalc.SettingsActivity;

// Turns saved transactions into rows for the Activity's list.
public final class TransactionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final SavedTransactionActivity activity;
    public final ArrayList transactions;          // The Transaction rows currently being displayed
    /**
     * Both formats are built once, with the locale current at construction.
     */
    public final SimpleDateFormat fullDateFormat;
    public final SimpleDateFormat timeFormat;

    public TransactionAdapter(ArrayList arrayList, SavedTransactionActivity savedTransactionActivity) {
        this.transactions = arrayList;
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
        int expenseColor = 2131099723;
        // Income gets one color and everything else the expense color, on both the background and
        // the amount.
        int backgroundColor = income ? 2131099722 : 2131099723;
        holder.background.setBackgroundColor(ContextCompat.getColor(context, backgroundColor));
        Date date = transaction.dateTime;
        String dateText;
        // A missing date shows as empty text.
        if (date == null) {
            dateText = "";
        } else {
            long currentTimeMillis = System.currentTimeMillis();
            long time = date.getTime();
            boolean today = DateUtils.isToday(time);
            TransactionAdapter adapter = holder.adapter;
            // Today and under one hour old (3,600,000 ms) gives abbreviated relative text in
            // minute steps. Older times today, and yesterday, use resource strings with the HH:mm
            // time. Yesterday is found by adding one day (86,400,000 ms) and checking for today.
            // Anything earlier uses the full date format.
            dateText = today
                    ? currentTimeMillis - time < 3600000L
                    ? DateUtils.getRelativeTimeSpanString(time, currentTimeMillis, 60000L, 262144).toString()
                    : context.getString(2131821041, adapter.timeFormat.format(date))
                    : DateUtils.isToday(time + 86400000L) ? context.getString(2131821081, adapter.timeFormat.format(date))
                    : adapter.fullDateFormat.format(date);
        }
        holder.dateView.setText(dateText);
        String amountText = SettingsActivity.formatCurrency(context, transaction.totalAmount);
        TextView amountView = holder.amountView;
        amountView.setText(amountText);
        amountView.setTextColor(ContextCompat.getColor(context, income ? 2131099722 : expenseColor));
        String extra = transaction.personName;
        boolean extraEmpty = TextUtils.isEmpty(extra);
        TextView titleView = holder.titleView;
        // Alpha is set in both branches because rows are recycled; otherwise a row that once
        // showed faded placeholder text would keep it.
        if (!extraEmpty) {
            titleView.setText(extra);
            titleView.setAlpha(1.0f);
        } else {
            titleView.setText(2131820935);
            titleView.setAlpha(0.7f);
        }
        // The extra line is always hidden here; its text shows in the title instead.
        holder.extraView.setVisibility(8);
        String memo = transaction.note;
        boolean memoEmpty = TextUtils.isEmpty(memo);
        TextView memoView = holder.memoView;
        if (!memoEmpty) {
            memoView.setText(memo);
            memoView.setAlpha(1.0f);
        } else {
            memoView.setText(2131820937);
            memoView.setAlpha(0.7f);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(2131492938, viewGroup, false);
        return new TransactionViewHolder(this, view);
    }
}

package listeners;

import android.view.View;
import android.widget.Toast;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Locale;

import ads.AdLoadCallback;
import app.welrora.data.ResultCallback;
import model.Transaction;
import velrozo.denocalc.R;
import velrozo.denocalc.SettingsActivity;
import velrozo.denocalc.TransactionDetailActivity;

/**
 * Data and ad callbacks of the detail screen; mode picks the behaviour. Mode 0 receives the loaded
 * transaction (or null), mode 1 the update result, mode 2 the delete result, and modes 3 (load)
 * and 4 (refresh) the native ad outcome. Results arrive on a worker thread, so the UI work is
 * posted to the UI thread.
 */
public final class ReportCallback implements ResultCallback, AdLoadCallback {
    public final int mode;
    public final TransactionDetailActivity activity;

    public ReportCallback(TransactionDetailActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onResult(Serializable result) {
        switch (mode) {
            case 0:
                activity.runOnUiThread(() -> showTransaction((Transaction) result));
                break;
            case 1:
                if (Boolean.TRUE.equals(result)) {
                    activity.runOnUiThread(() -> Toast.makeText(activity, "Transaction updated", Toast.LENGTH_SHORT).show());
                } else {
                    activity.runOnUiThread(new ExitToastTask(this, 1));
                }
                break;
            default:
                // A deleted transaction has nothing left to show, so the screen closes.
                if (Boolean.TRUE.equals(result)) {
                    activity.runOnUiThread(() -> {
                        Toast.makeText(activity, R.string.deleted, Toast.LENGTH_SHORT).show();
                        activity.finish();
                    });
                } else {
                    activity.runOnUiThread(new ErrorToastTask(this, 1));
                }
        }
    }

    /**
     * Fills the detail views and the read-only denomination list. An unknown id closes the screen
     * with the not-found message. Nothing is done once the screen is closing.
     */
    public void showTransaction(Transaction transaction) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (transaction == null) {
            Toast.makeText(activity, R.string.msg_transaction_not_found, Toast.LENGTH_SHORT).show();
            activity.finish();
            return;
        }
        activity.transactionData = transaction;
        activity.dateView.setText(new SimpleDateFormat("dd MMM yyyy 'at' hh:mm a", Locale.getDefault()).format(transaction.dateTime));
        activity.idView.setText(transaction.id);
        activity.statusView.setText(transaction.isCashIn ? R.string.cash_in : R.string.cash_out);
        activity.cashView.setText(SettingsActivity.formatCurrency(activity, transaction.cashAmount));
        activity.changeView.setText(SettingsActivity.formatCurrency(activity, transaction.onlineAmount));
        activity.amountView.setText(SettingsActivity.formatCurrency(activity, transaction.totalAmount));
        activity.feeView.setText(SettingsActivity.formatCurrency(activity, transaction.tellerBalance));
        activity.noteView.setText(transaction.note);
        activity.denominations.clear();
        activity.denominations.addAll(transaction.denominations);
        activity.adapter.notifyDataSetChanged();
        activity.onCountChanged();
    }

    @Override
    public void onAdLoaded() {
        activity.runOnUiThread(() -> TransactionDetailActivity.showNativeAd(activity));
    }

    @Override
    public void onLoadFailed() {
        // With no ad the empty container stays hidden.
        activity.runOnUiThread(() -> {
            if (activity.adContainer != null) {
                activity.adContainer.setVisibility(View.GONE);
            }
        });
    }
}

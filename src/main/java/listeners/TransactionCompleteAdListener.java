/*
 * Receives results for TransactionCompleteActivity and sends UI work to the UI thread. A loaded
 * transaction is stored on the activity and followed by UpdateDetailsRunnable mode 0; a null
 * result gets mode 1, which reports an error and closes the screen. Ad load results post
 * BiggerAdRunnable to hide the container (mode 0) or show it (mode 1). Interstitial close and
 * failure both finish the activity. Runnables are only posted while the activity is neither
 * finishing nor destroyed.
 */
package listeners;

import android.util.Log;

import java.io.Serializable;

import ads.AdLifecycleListener;
import ads.AdLoadCallback;
import app.welrora.data.ResultCallback;
import model.Transaction;
import velrozo.denocalc.TransactionCompleteActivity;

public final class TransactionCompleteAdListener
        implements AdLifecycleListener, AdLoadCallback, ResultCallback {

    public final TransactionCompleteActivity activity;

    public TransactionCompleteAdListener(TransactionCompleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Serializable data) {
        // Casting null succeeds, so a null result reaches the error branch below instead of
        // failing here.
        Transaction result = (Transaction) data;
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            if (result != null) {
                // The transaction is stored before the runnable is posted, because the runnable
                // reads it from the activity.
                activity.transactionData = result;
                activity.runOnUiThread(new UpdateDetailsRunnable(this, 0));
            } else {
                activity.runOnUiThread(new UpdateDetailsRunnable(this, 1));
            }
        }
    }

    @Override
    public void onInterstitialClosed() {
        activity.finish();
    }

    @Override
    public void onLoadFailed() {
        Log.d("TxnCompleteActivity", "💰 Bigger native ad failed to load - hiding container");
        if (!activity.isFinishing() &&
                !activity.isDestroyed() && activity.adContainer != null) {
            activity.runOnUiThread(new BiggerAdRunnable(this, 0));
        }
    }

    @Override
    public void onInterstitialFailed() {
        activity.finish();
    }

    @Override
    public void onAdLoaded() {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.runOnUiThread(new BiggerAdRunnable(this, 1));
        }
    }

}

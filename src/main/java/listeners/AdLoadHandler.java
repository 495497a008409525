/*
 * Serves one role of the saved-transactions screen per instance, chosen by the mode fixed at
 * construction. As a result callback it either queues a PDF report of the received transaction
 * list (mode 0) or posts a TaskRunnable that updates the list on the UI thread (any other mode).
 * As an ad callback it leaves the screen through the activity's static helpers when an
 * interstitial closes or fails, and shows the native ad once it loads. Mode 2 is the native-ad
 * branch, which checks the activity's state first and logs its own failure message. As a search
 * listener it writes each change of the text into the activity's filterState and reapplies the
 * filters.
 */
package listeners;

import android.util.Log;

import androidx.appcompat.widget.SearchView;

import java.io.Serializable;
import java.util.List;

import ads.AdLifecycleListener;
import ads.AdLoadCallback;
import app.cashbook.report.CashBookPdfGenerator;
import app.welrora.data.ResultCallback;
import app.welrora.data.ReportTask;
import model.Transaction;
import velrozo.denocalc.SavedTransactionActivity;
import velrozo.denocalc.tasks.TaskRunnable;

public final class AdLoadHandler
        implements ResultCallback,
        AdLifecycleListener,
        AdLoadCallback,
        SearchView.OnQueryTextListener {
    /**
     * Picks the branch in each callback: 0 selects the report path in onResult, 2 selects the
     * native-ad path in onLoadFailed and onAdLoaded, and any other value takes the default
     * branches.
     */
    public final int mode;

    public final SavedTransactionActivity activity;

    public AdLoadHandler(SavedTransactionActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onResult(Serializable data) {
        switch (mode) {
            case 0:
                // The generic cast is unchecked, so data only has to be a List here; a wrong
                // element type would surface later, where the elements are read.
                List<Transaction> list = (List<Transaction>) data;
                CashBookPdfGenerator generator = new CashBookPdfGenerator(activity);
                // The report work is not done in this callback; it is queued on the generator's
                // main handler together with the list.
                generator.mainHandler.post(new ReportTask(
                        generator,
                        null,
                        null,
                        list,
                        1));
                break;
            default:
                list = (List<Transaction>) data;
                // runOnUiThread runs the task at once when the caller is already on the UI thread
                // and posts it otherwise, so the list update touches views only on that thread.
                TaskRunnable updateTask = new TaskRunnable(this, 12, list);
                activity.runOnUiThread(updateTask);
                break;
        }
    }

    @Override
    public void onInterstitialClosed() {
        SavedTransactionActivity.navigateBack(activity);
    }

    @Override
    public void onLoadFailed() {
        switch (mode) {
            case 2:
                Log.d("SavedTxnActivity", "Native ad failed to load");
                break;
            default:
                Log.d("SavedTxnActivity", "Ad refresh failed");
                break;
        }
    }

    @Override
    public void onInterstitialFailed() {
        SavedTransactionActivity.goBack(activity);
    }

    @Override
    public void onAdLoaded() {
        switch (mode) {
            case 2:
                // Only this branch checks that the activity is alive and has an ad container
                // before showing the ad; the default branch calls showNativeAd directly.
                if (!activity.isFinishing() && !activity.isDestroyed() && activity.adContainer != null) {
                    SavedTransactionActivity.showNativeAd(activity);
                }
                break;
            default:
                SavedTransactionActivity.showNativeAd(activity);
                break;
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // The list already follows the text, so submitting is left to the SearchView, which hides
        // the keyboard.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each change of the search text narrows the list at once.
        activity.filterState.query = newText;
        // The filters are applied again with the new query, and returning true marks the change as
        // handled.
        activity.applyFilters();
        return true;
    }
}

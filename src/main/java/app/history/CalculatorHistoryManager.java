/*
 * Serves two roles, chosen by the constructor: a history store and an ad listener. As a store, it
 * loads a JSON list from shared preferences when built and writes the whole list back on
 * saveHistory. As a listener, it generates a PDF report for the held activity and date range
 * whether the interstitial closes or fails. The three untyped slots hold preferences, Gson and the
 * list in the first role, and start, end and activity in the second. Each method's casts assume
 * the matching constructor was used.
 */
package app.history;

import ads.AdLifecycleListener;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import velrozo.denocalc.SavedTransactionActivity;

public final class CalculatorHistoryManager implements AdLifecycleListener {

    // --- Member Variables ---
    public static CalculatorHistoryManager instance;
    public final int kind;
    public Object first;
    public Object second;
    public Object third;

    public CalculatorHistoryManager(Context context) {
        // Kind 0 marks the history-store form built by this constructor.
        this.kind = 0;
        this.second = new Gson();
        this.third = new ArrayList();
        this.first = context.getApplicationContext().getSharedPreferences("calculator_history_prefs", Context.MODE_PRIVATE);

        try {
            // A null default means nothing was saved yet, so the empty list set above stays in
            // place.
            String historyJson = ((SharedPreferences) this.first).getString("history_items", null);
            if (historyJson != null) {
                Type listType = new HistoryListTypeToken().getType();
                List loadedItems = ((Gson) this.second).fromJson(historyJson, listType);
                // Gson returns null for input such as the literal null, so the empty list is kept
                // then.
                if (loadedItems != null) {
                    this.third = loadedItems;
                }
            }
        } catch (Exception e) {
            Log.e("CalculatorHistoryManager", "Error loading history", e);
            this.third = new ArrayList<>(); // Create a new empty list on failure.
        }
    }

    /**
     * The order is deliberate: owner goes to third, start to first, end to second. Kind 1 holds the
     * activity and the report's start and end: Dates for the ad callbacks, Strings as ReportTask's payload.
     */
    public CalculatorHistoryManager(Object owner, Object start, Object end, int kind) {
        super();
        this.kind = kind;
        this.third = owner;
        this.first = start;
        this.second = end;
    }

    @Override
    public void onInterstitialClosed() {
        Date startDate = (Date) this.first;
        Date endDate = (Date) this.second;
        SavedTransactionActivity.generatePdfReport((SavedTransactionActivity) this.third, startDate, endDate);
    }

    public void saveHistory() {
        try {
            // Each save serializes the whole list and overwrites the stored value; apply writes in
            // the background.
            String historyJson = ((Gson) this.second).toJson((List) this.third);
            ((SharedPreferences) this.first).edit().putString("history_items", historyJson).apply();
        } catch (Exception e8) {
            Log.e("CalculatorHistoryManager", "Error saving history", e8);
        }
    }

    @Override
    public void onInterstitialFailed() {
        // Same report as on close, so a failed ad still produces the PDF.
        Date startDate = (Date) this.first;
        Date endDate = (Date) this.second;
        SavedTransactionActivity.generatePdfReport((SavedTransactionActivity) this.third, startDate, endDate);
    }

}

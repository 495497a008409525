/*
 * Performs database, ad and screen updates for the calculator fragment, the denomination manager
 * and the saved transactions screen, with the work chosen by kind. Kinds 5 and 6 open their own
 * SQLite handle, query or rebuild the denominations table, close the handle and then pass the
 * result to a DenominationLoadCallback. Kinds 8, 9 and 10 act on WelroRaFragment and share its
 * static cachedDenominations and lastLoadTime. Kind 9 fills that cache and stamps the time, and
 * kind 10 clears both when the denomination structure has changed. Kinds with no case, such as 0
 * and 11, return without doing anything.
 */
package velrozo.denocalc.tasks;

import app.calculator.ActionClickListener;
import app.calculator.AdCallback;
import app.calculator.AmountWatcher;
import app.calculator.WelroRaFragment;
import app.calculator.LoadRunnable;
import app.cashbook.report.CashBookPdfGenerator;
import app.welrora.data.DatabaseHelper;
import app.welrora.data.ReportTask;
import app.welrora.data.TransactionTotals;
import app.database.task.InputAdapter;
import app.history.CalculatorHistoryManager;
import app.tasks.DenominationObserverTask;
import ads.InterstitialAdManager;
import ads.MobileAdsInitListener;
import listeners.AdLoadHandler;
import listeners.DenominationLoadCallback;
import listeners.ViewModelBase;
import model.Denomination;
import model.Transaction;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

import velrozo.denocalc.ManageDenominationActivity;
import velrozo.denocalc.R;
import velrozo.denocalc.SavedTransactionActivity;
import velrozo.denocalc.SettingsActivity;

/**
 * Runs one of several unrelated callbacks chosen by kind. target and payload are the two
 * operands, and their types depend on kind. A mismatched pair fails with ClassCastException
 * when the task runs.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Kinds 1 to 10, 12 and 13 have a case in run(). Any other value makes run() a no-op.
     */
    public final int kind;
    public final Object target;
    public final Object payload;

    /**
     * Argument order is target, kind, payload.
     */
    public TaskRunnable(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // db is declared once for the whole switch so that the finally blocks of kinds 5 and 6 can
        // see a handle assigned inside their try. It stays null when opening fails, and both
        // finally blocks check for that before closing.
        SQLiteDatabase db = null;
        Cursor cursor;
        int balanceColor;
        switch (this.kind) {
            case 1:
                // For this kind, target is a DenominationLoadCallback whose activity supplies the
                // Toast context and the reload.
                DenominationLoadCallback denominationLoadCallback = (DenominationLoadCallback) this.target;
                // payload carries the reset result from kind 6. The list is reloaded only
                // on success, so a failed reset leaves the current display untouched.
                if (((Boolean) this.payload).booleanValue()) {
                    Log.d("ManageDenomination", "Denominations reset successfully");
                    Toast.makeText(denominationLoadCallback.activity, R.string.denominations_reset_success, Toast.LENGTH_SHORT).show();
                    denominationLoadCallback.activity.loadDenominations();
                } else {
                    Log.e("ManageDenomination", "Failed to reset denominations");
                    Toast.makeText(denominationLoadCallback.activity, R.string.denominations_reset_failed, Toast.LENGTH_SHORT).show();
                }
                return;
            case 2:
                InterstitialAdManager interstitialAdManager = (InterstitialAdManager) this.target;
                Context context = (Context) this.payload;
                // The context comes from payload. Completion of initialization is reported to a
                // MobileAdsInitListener built around the same manager.
                MobileAds.initialize(context, new MobileAdsInitListener(interstitialAdManager));
                return;
            case 3:
                InterstitialAdManager adManager = (InterstitialAdManager) this.target;
                Activity activity = (Activity) this.payload;
                // The new dialog replaces whatever adManager.loadingDialog held before. Any
                // exception from building or showing it is only logged, so loadingDialog may end
                // up set but not shown.
                try {
                    adManager.loadingDialog = new ProgressDialog(activity);
                    adManager.loadingDialog.setMessage(activity.getString(R.string.touch_and_wait));
                    // Non-cancelable, so the back button cannot dismiss the dialog while the user
                    // waits.
                    adManager.loadingDialog.setCancelable(false);
                    adManager.loadingDialog.show();
                    Log.d("InterstitialAdManager", "Loading dialog shown");
                    return;
                } catch (Exception e) {
                    Log.e("InterstitialAdManager", "Error showing loading dialog", e);
                    return;
                }
            case 4:
                CalculatorHistoryManager request = (CalculatorHistoryManager) this.target;
                // request.third must be a SavedTransactionActivity. first and second are read as
                // the start and end date strings below, and any other type throws
                // ClassCastException.
                CashBookPdfGenerator pdfGenerator = new CashBookPdfGenerator((SavedTransactionActivity) request.third);
                ArrayList transactions = (ArrayList) this.payload;
                Handler handler = pdfGenerator.mainHandler; // Use the main handler from PdfGenerator
                String startDate = (String) request.first;
                String endDate = (String) request.second;

                // This task only assembles the ReportTask. The actual report work runs later, when
                // the generator's handler processes the posted task.
                handler.post(new ReportTask(pdfGenerator, startDate, endDate, transactions, 1));
                return;
            case 5:
                // Reads every denomination row into a new list and then always calls
                // callback.onResult. After a failed query the callback therefore gets an empty
                // list, or the rows read before the failure, instead of an exception.
                DatabaseHelper helper = (DatabaseHelper) this.target;
                DenominationLoadCallback callback = (DenominationLoadCallback) this.payload;
                ArrayList<Denomination> denominations = new ArrayList<>();
                Cursor denominationCursor = null;
                try {
                    try {
                        Log.d("DatabaseHelper", "Getting all denominations");
                        // db keeps the handle so the finally block below can close it even if the
                        // query throws.
                        db = helper.openReadableDatabase();

                        // Query all denominations, ordered by value descending (highest denominations first)
                        denominationCursor = db.query(
                                "denominations",
                                null,    // all columns
                                null,    // no selection
                                null,    // no selection args
                                null,    // no grouping
                                null,    // no filtering
                                "value DESC" // ordering - highest value first
                        );
                        // The ternary keeps this log line from throwing when query returned null.
                        Log.d("DatabaseHelper", "Query executed, cursor count: " + (denominationCursor != null ? denominationCursor.getCount() : "null"));

                        // moveToFirst() returns false on an empty table, so no rows gives an empty
                        // list rather than an error.
                        if (denominationCursor != null && denominationCursor.moveToFirst()) {
                            Log.d("DatabaseHelper", "Cursor has data, processing rows");
                            do {
                                // getColumnIndexOrThrow throws IllegalArgumentException for a
                                // missing column. That exception is caught below and ends the
                                // loop, keeping the rows already added.
                                long id = denominationCursor.getLong(denominationCursor.getColumnIndexOrThrow("id"));
                                String name = denominationCursor.getString(denominationCursor.getColumnIndexOrThrow("name"));
                                double value = denominationCursor.getDouble(denominationCursor.getColumnIndexOrThrow("value"));
                                // visible is stored as an integer, and only exactly 1 counts as
                                // visible. For example 0 or 2 give false, and so does a SQL NULL,
                                // which getInt reads as 0.
                                boolean visible = denominationCursor.getInt(denominationCursor.getColumnIndexOrThrow("visible")) == 1;

                                // id goes through the constructor, while visible has to be set on
                                // the object afterwards.
                                Denomination denomination = new Denomination(id, name, value);
                                denomination.visible = visible;
                                denominations.add(denomination);
                                
                                Log.d("DatabaseHelper", "Retrieved denomination: id=" + id + ", name=" + name + ", value=" + value + ", visible=" + visible);
                            } while (denominationCursor.moveToNext());
                        } else {
                            Log.d("DatabaseHelper", "No denominations found in database");
                        }
                    } catch (Exception e2) {
                        Log.e("DatabaseHelper", "Error getting all denominations", e2);
                        Log.e("DatabaseHelper", "Exception type: " + e2.getClass().getName());
                        Log.e("DatabaseHelper", "Exception message: " + e2.getMessage());
                        if (e2.getCause() != null) {
                            Log.e("DatabaseHelper", "Cause: " + e2.getCause().getMessage());
                        }
                    }
                } finally {
                    // Each close has its own try, so a failing cursor close still lets the
                    // database close.
                    if (denominationCursor != null) {
                        try {
                            denominationCursor.close();
                        } catch (Exception e3) {
                            Log.e("DatabaseHelper", "Error closing cursor", e3);
                        }
                    }
                    // isOpen() avoids calling close on a handle that is already closed.
                    if (db != null && db.isOpen()) {
                        try {
                            db.close();
                        } catch (Exception e4) {
                            Log.e("DatabaseHelper", "Error closing database", e4);
                        }
                    }
                }
                Log.d("DatabaseHelper", "Returning " + denominations.size() + " denominations");
                // The callback runs only after both the cursor and the database are closed.
                callback.onResult(denominations);
                return;
            case 6:
                // Rebuilds the denominations table from scratch and reports through resetCallback.
                // success starts true and becomes false on an empty table after the rebuild, a
                // null verification cursor or any exception.
                DatabaseHelper databaseHelper = (DatabaseHelper) this.target;
                DenominationLoadCallback resetCallback = (DenominationLoadCallback) this.payload;
                boolean success = true;
                try {
                    Log.d("DatabaseHelper", "Resetting denominations table");
                    db = databaseHelper.getWritableDatabase();
                    
                    // Disable foreign key constraints
                    db.execSQL("PRAGMA foreign_keys = OFF");
                    db.beginTransaction();
                    try {
                        // Drop the existing table
                        db.execSQL("DROP TABLE IF EXISTS denominations");
                        Log.d("DatabaseHelper", "Dropped denominations table");

                        // Recreate the table
                        String CREATE_TABLE_DENOMINATIONS = "CREATE TABLE denominations(" +
                            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                            "name TEXT," +
                            "value REAL," +
                            "visible INTEGER DEFAULT 1" +
                            ")";
                        // The recreated columns id, name, value and visible are exactly the ones
                        // kind 5 reads back. Renaming one here breaks that loader.
                        db.execSQL(CREATE_TABLE_DENOMINATIONS);
                        Log.d("DatabaseHelper", "Recreated denominations table");

                        // Insert default denominations
                        DatabaseHelper.insertDefaultDenominations(db);
                        Log.d("DatabaseHelper", "Inserted default denominations");

                        // Verify the reset
                        cursor = db.query("denominations", null, null, null, null, null, null);

                        if (cursor != null) {
                            int denominationCount = cursor.getCount();
                            Log.d("DatabaseHelper", "Denomination count after reset: " + denominationCount);
                            cursor.close();

                            // A count of zero only changes the reported result.
                            // setTransactionSuccessful below still runs, so the rebuilt table is
                            // committed either way.
                            if (denominationCount <= 0) {
                                success = false;
                            }
                        } else {
                            success = false;
                        }
                        // Reached only when no statement above threw. An exception skips this
                        // call, so endTransaction rolls everything back.
                        db.setTransactionSuccessful();
                        Log.d("DatabaseHelper", "Reset transaction successful");
                    } finally {
                        // endTransaction commits only if setTransactionSuccessful ran. Otherwise
                        // the drop and inserts are undone and the previous rows remain.
                        db.endTransaction();
                        // Re-enable foreign key constraints
                        db.execSQL("PRAGMA foreign_keys = ON");
                    }
                } catch (Exception e5) {
                    Log.e("DatabaseHelper", "Error resetting denominations table", e5);
                    Log.e("DatabaseHelper", "Exception type: " + e5.getClass().getName());
                    Log.e("DatabaseHelper", "Exception message: " + e5.getMessage());
                    success = false;
                } finally {
                    if (db != null && db.isOpen()) {
                        db.close();
                    }
                }
                // Called whether or not the reset worked, and after the handle is closed, so the
                // receiver always gets exactly one result.
                resetCallback.onResult(Boolean.valueOf(success));
                return;
            case 7:
                AdLoadHandler adLoadHandler = (AdLoadHandler) this.target;
                TransactionTotals transactionTotals = (TransactionTotals) this.payload;

                // incomeText shows cashIn, expenseText shows cashOut and balanceText shows
                // netBalance.
                adLoadHandler.activity.incomeText.setText(SettingsActivity.formatCurrency(adLoadHandler.activity, transactionTotals.cashIn));
                adLoadHandler.activity.expenseText.setText(SettingsActivity.formatCurrency(adLoadHandler.activity, transactionTotals.cashOut));
                adLoadHandler.activity.balanceText.setText(SettingsActivity.formatCurrency(adLoadHandler.activity, transactionTotals.netBalance));

                // Zero counts as income colour. Only a negative netBalance uses the expense
                // colour.
                balanceColor = transactionTotals.netBalance >= 0 ? R.color.income_color : R.color.expense_color;
                // For example, a netBalance of -0.5 gets expense_color, while 0 and 12.0 get
                // income_color.
                adLoadHandler.activity.balanceText.setTextColor(adLoadHandler.activity.getResources().getColor(balanceColor));
                return;
            case 8:
                // Wires a freshly inflated rootView into the fragment. It looks up the inputs,
                // applies visibility, starts the background load, attaches listeners, loads
                // denominations, starts ads and registers the change observer, in that order.
                WelroRaFragment welroRaFragment = (WelroRaFragment) this.target;
                // All view wiring below is skipped when welroRaFragment.isAdded() is false.
                if (welroRaFragment.isAdded()) {
                    View rootView = (View) this.payload;
                    // The inputs are looked up in rootView, the payload. The reset and image
                    // buttons further down come from getView(), and when that returns null they
                    // get no listener.
                    welroRaFragment.receivedAmountInput = rootView.findViewById(R.id.receivedAmountInput);
                    welroRaFragment.cashAmountInput = rootView.findViewById(R.id.cashAmountInput);
                    welroRaFragment.onlineAmountInput = rootView.findViewById(R.id.onlineAmountInput);
                    welroRaFragment.customerNameInput = rootView.findViewById(R.id.customerNameInput);
                    welroRaFragment.contactNameInput = rootView.findViewById(R.id.contactNameInput);
                    welroRaFragment.referenceInput = rootView.findViewById(R.id.referenceInput);
                    welroRaFragment.updateModeVisibility(rootView);
                    welroRaFragment.updateSectionVisibility(rootView);
                    welroRaFragment.updateFieldVisibility(rootView);
                    // LoadRunnable with kind 1 is handed to the fragment's backgroundExecutor
                    // rather than run here.
                    LoadRunnable loadRunnable = new LoadRunnable(welroRaFragment, 1);
                    welroRaFragment.backgroundExecutor.execute(loadRunnable);
                    // findViewById returns null for an id missing from the layout, so each
                    // listener is attached only to a view that was found.
                    if (welroRaFragment.receivedAmountInput != null) {
                        // The indices 0, 1 and 2 pair with the received, cash and online inputs.
                        welroRaFragment.receivedAmountInput.addTextChangedListener(new AmountWatcher(welroRaFragment, 0));
                    }
                    if (welroRaFragment.cashAmountInput != null) {
                        welroRaFragment.cashAmountInput.addTextChangedListener(new AmountWatcher(welroRaFragment, 1));
                    }
                    if (welroRaFragment.onlineAmountInput != null) {
                        welroRaFragment.onlineAmountInput.addTextChangedListener(new AmountWatcher(welroRaFragment, 2));
                    }
                    if (welroRaFragment.primaryButton != null) {
                        // ActionClickListener indices: 1 is the primary button, 2 the secondary, 3
                        // the reset button and 0 the image button.
                        welroRaFragment.primaryButton.setOnClickListener(new ActionClickListener( welroRaFragment, 1));
                    }
                    if (welroRaFragment.secondaryButton != null) {
                        welroRaFragment.secondaryButton.setOnClickListener(new ActionClickListener( welroRaFragment, 2));
                    }
                    View fragmentView = welroRaFragment.getView();
                    if (fragmentView != null) {
                        Button button = fragmentView.findViewById(R.id.resetTransactionButton);
                        if (button != null) {
                            button.setOnClickListener(new ActionClickListener( welroRaFragment, 3));
                        }
                        ImageButton imageButton = fragmentView.findViewById(R.id.imageButton);
                        if (imageButton != null) {
                            imageButton.setOnClickListener(new ActionClickListener(welroRaFragment, 0));
                        }
                    }
                    welroRaFragment.loadDenominations();
                    // Ads need an attached fragment with both a context and an activity. Otherwise
                    // only a warning is logged, and setup still goes on to the observer below.
                    if (welroRaFragment.isAdded() && welroRaFragment.getContext() != null && welroRaFragment.getActivity() != null) {
                        // A missing adManager or adContainer skips ad setup without a log line.
                        if (welroRaFragment.adManager != null && welroRaFragment.adContainer != null) {
                            try {
                                // Exceptions thrown by requireContext() or by ad setup are caught
                                // below, so ad failures never stop the observer setup that follows.
                                Context applicationContext = welroRaFragment.requireContext().getApplicationContext();
                                if (applicationContext == null) {
                                    Log.w("WelroRaFragment", "Application context is null - cannot initialize ads");
                                } else {
                                    welroRaFragment.adManager.start(applicationContext);
                                    // start is called with the application context before the
                                    // native ad is requested for the "cash_counter_fragment"
                                    // placement.
                                    welroRaFragment.adManager.loadNativeAd("cash_counter_fragment", new AdCallback(welroRaFragment, 3));
                                }
                            } catch (Exception e6) {
                                Log.e("WelroRaFragment", "Error initializing native ad", e6);
                            }
                        }
                    } else {
                        Log.w("WelroRaFragment", "Cannot initialize native ad - fragment not properly attached");
                    }
                    // Observe denomination changes for the lifetime of the fragment's view
                    try {
                        // When the view's lifecycle owner is missing, the thrown exception is
                        // caught below and no observer is registered.
                        ViewModelBase.DENOMINATIONS_CHANGED.observe(welroRaFragment.getViewLifecycleOwner(), new DenominationObserverTask(welroRaFragment, 3));
                    } catch (Exception e9) {
                        Log.e("WelroRaFragment", "Error setting up denomination change observer", e9);
                    }
                }
                return;
            case 9:
                // For this kind target is an AdCallback, and the fragment is taken from it.
                WelroRaFragment loadingFragment = ((AdCallback) this.target).fragment;
                // payload is the loaded list and may be null, which the branch below turns into an
                // empty list.
                List<Denomination> list = (List) this.payload;
                try {
                    // A detached fragment or a missing context drops the result with only a log
                    // line. denominations, the cache and lastLoadTime stay as they were.
                    if (loadingFragment.isAdded() && loadingFragment.getContext() != null) {
                        if (list == null) {
                            Log.w("WelroRaFragment", "Loaded denominations is null, using empty list");
                            list = new ArrayList<>();
                        }
                        // The static cache gets its own copy of the list, and lastLoadTime is
                        // stamped with the current time. Kind 10 resets both.
                        WelroRaFragment.cachedDenominations = new ArrayList(list);
                        WelroRaFragment.lastLoadTime = System.currentTimeMillis();
                        // denominations is cleared and refilled in place rather than replaced. An
                        // existing denominationAdapter therefore keeps pointing at the same list,
                        // and notifyDataSetChanged below is enough.
                        loadingFragment.denominations.clear();
                        for (Denomination source : list) {
                            // Null entries are skipped. Each kept entry becomes a new
                            // Denomination, so the objects held in the cache are not changed here.
                            if (source != null) {
                                Denomination copy = new Denomination(source.name, source.value);
                                copy.id = source.id; // Preserve the ID from the original denomination
                                copy.visible = source.visible;
                                copy.count = 0; // Count starts at 0
                                loadingFragment.denominations.add(copy);
                            }
                        }
                        // restoreCounts runs after every copy exists with count 0 and before the
                        // adapter and totals are updated.
                        WelroRaFragment.restoreCounts(loadingFragment);
                        if (loadingFragment.denominationList != null) {
                            // The adapter is created once per list view. Later loads reuse it
                            // through notifyDataSetChanged().
                            if (loadingFragment.denominationAdapter == null) {
                                loadingFragment.denominationAdapter = new InputAdapter(loadingFragment.denominations, loadingFragment);
                                loadingFragment.denominationList.setAdapter(loadingFragment.denominationAdapter);
                            } else {
                                loadingFragment.denominationAdapter.notifyDataSetChanged();
                            }
                        }
                        // Totals are recalculated after the adapter sees the new rows.
                        // denominationsLoaded is set only when everything above completed, and an
                        // exception leaves it unchanged.
                        loadingFragment.recalculateTotals();
                        loadingFragment.denominationsLoaded = true;
                        Log.d("WelroRaFragment", "Loaded " + list.size() + " visible denominations");
                        return;
                    } else {
                        Log.d("WelroRaFragment", "Fragment detached during denomination loading");
                        return;
                    }
                } catch (Exception e7) {
                    Log.e("WelroRaFragment", "Error in loadDenominations callback", e7);
                    return;
                }
            case 10:
                // newDenominations is compared with the fragment's current list by
                // denominationsChanged.
                List<Denomination> newDenominations = (List) this.payload;
                WelroRaFragment checkingFragment = ((AdCallback) this.target).fragment;
                try {
                    if (checkingFragment.isAdded() && checkingFragment.getContext() != null) {
                        // On a change, the preserved counts, the static cache and lastLoadTime are
                        // all reset before loadDenominations. The reload therefore starts with no
                        // preserved counts and no cache.
                        if (WelroRaFragment.denominationsChanged(checkingFragment, newDenominations)) {
                            Log.d("WelroRaFragment", "Denomination structure has changed - clearing all counts");
                            checkingFragment.preservedCounts.clear();
                            WelroRaFragment.cachedDenominations = null;
                            WelroRaFragment.lastLoadTime = 0;
                            checkingFragment.loadDenominations();
                        } else {
                            Log.d("WelroRaFragment", "Denomination structure unchanged - preserving counts");
                            // An unchanged structure only refreshes lastLoadTime and keeps the
                            // counts and cache as they are.
                            WelroRaFragment.lastLoadTime = System.currentTimeMillis();
                        }
                    } else {
                        Log.d("WelroRaFragment", "Fragment detached during denomination check");
                    }
                } catch (Exception e8) {
                    Log.e("WelroRaFragment", "Error handling denomination structure change", e8);
                }
                return;
            case 12:
                // The saved transactions list: the loaded rows replace the old ones, then the
                // filters and totals are applied again.
                AdLoadHandler listHandler = (AdLoadHandler) this.target;
                List<Transaction> loaded = (List<Transaction>) this.payload;
                // clear followed by addAll keeps the same allTransactions list object.
                // applyFilters and updateTotals then run on the refilled list, so both see only
                // the new rows.
                listHandler.activity.allTransactions.clear();
                listHandler.activity.allTransactions.addAll(loaded);
                listHandler.activity.applyFilters();
                listHandler.activity.updateTotals();
                return;
            case 13:
                // The manage screen's list: the loaded denominations replace the shown ones.
                DenominationLoadCallback loadCallback = (DenominationLoadCallback) this.target;
                List<Denomination> loadedDenominations = (List<Denomination>) this.payload;
                // The list is refilled in place, not replaced, and the adapter is notified only
                // after the refill.
                loadCallback.activity.denominations.clear();
                loadCallback.activity.denominations.addAll(loadedDenominations);
                loadCallback.activity.adapter.notifyDataSetChanged();
                return;
        }
    }

}

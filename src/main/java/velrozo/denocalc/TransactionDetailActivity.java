/*
 * Displays a stored transaction found by the id in the launching intent. The id is loaded on the
 * database helper's executor with a ReportCallback, and the denomination list is shown read-only
 * through an InputAdapter that reports changes back through onCountChanged. The edit, delete and
 * export buttons and the options menu lead to saveTransaction, confirmDelete and
 * showExportOptions, which act only once transactionData is set. A native ad is loaded, shown by
 * the static showNativeAd, refreshed while resumed and paused while hidden, all under one key.
 * onDestroy destroys the ad, closes the database, cleans up the slot and drops view references.
 */
package velrozo.denocalc;

import androidx.appcompat.app.AlertDialog;

import listeners.ReportCallback;
import listeners.TransactionDetailClickListener;
import listeners.TransactionDetailDialogListener;

import app.database.task.CountChangeListener;
import app.database.task.DatabaseTask;
import app.database.task.InputAdapter;

import ads.NativeAdManager;

import app.welrora.data.DatabaseHelper;

import model.Transaction;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * onCountChanged is the CountChangeListener callback. It recomputes the shown total.
 */
@SuppressWarnings("FieldCanBeLocal")
public class TransactionDetailActivity extends AppCompatActivity implements CountChangeListener {
    public static final int ZERO = 0;

    public Transaction transactionData;
    /**
     * A raw list shared by reference with the adapter; saveTransaction copies it and onDestroy
     * clears it.
     */
    public ArrayList denominations;
    public InputAdapter adapter;
    public DatabaseHelper dbHelper;
    public TextView dateView;
    public TextView idView;
    public TextView totalView;
    public TextView statusView;
    public TextView cashView;
    public TextView changeView;
    public TextView amountView;
    public TextView feeView;
    public TextView noteView;
    public RecyclerView denominationList;
    public Button editButton;
    public Button exportButton;
    public Button deleteButton;
    public FrameLayout adContainer;
    /**
     * The ad currently inflated into adContainer. It is destroyed before a new one replaces it and
     * again in onDestroy.
     */
    public NativeAd nativeAd;
    /**
     * The NativeAdManager singleton; showNativeAd reads its networkAvailable flag and nativeAds
     * map directly.
     */
    public NativeAdManager adManager;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        SettingsActivity.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_detail);

        String transactionId = getIntent().getStringExtra("extra_transaction_id");
        if (transactionId == null) {
            Toast.makeText(this, R.string.msg_transaction_not_found, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle(R.string.title_transaction_details);
            }
        }

        denominationList = findViewById(R.id.recycler_denominations);
        dateView = findViewById(R.id.text_date);
        idView = findViewById(R.id.text_id);
        totalView = findViewById(R.id.text_total);
        statusView = findViewById(R.id.text_status);
        cashView = findViewById(R.id.text_cash);
        changeView = findViewById(R.id.text_change);
        amountView = findViewById(R.id.text_amount);
        feeView = findViewById(R.id.text_fee);
        noteView = findViewById(R.id.text_note);
        editButton = findViewById(R.id.button_edit);
        exportButton = findViewById(R.id.button_export);
        deleteButton = findViewById(R.id.button_delete);
        dbHelper = new DatabaseHelper(this);
        NumberFormat.getCurrencyInstance(Locale.getDefault());

        denominations = new ArrayList<>();
        adapter = new InputAdapter(denominations, this);
        // Set before the adapter is attached, so the list starts out read-only.
        adapter.editable = false;
        adapter.notifyDataSetChanged();
        denominationList.setLayoutManager(new LinearLayoutManager(this));
        denominationList.setAdapter(adapter);
        try {
            DatabaseHelper currentDb = dbHelper;
            // Code 8 is the same lookup TransactionCompleteActivity uses. Its result comes back
            // later through ReportCallback with code 0, not as a return value. A failure to submit
            // the task shows the not-found message and closes the screen.
            currentDb.executor.execute(new DatabaseTask(currentDb, transactionId, new ReportCallback(this, ZERO), 8));
        } catch (Exception e) {
            Toast.makeText(this, R.string.msg_transaction_not_found, Toast.LENGTH_SHORT).show();
            finish();
        }

        // The second argument tells the listener instances apart: 0 for edit, 2 for export, 1 for
        // delete. The order here is not numeric.
        editButton.setOnClickListener(new TransactionDetailClickListener(this, ZERO));
        exportButton.setOnClickListener(new TransactionDetailClickListener(this, 2));
        deleteButton.setOnClickListener(new TransactionDetailClickListener(this, 1));
        adContainer = findViewById(R.id.ad_container);
        adManager = NativeAdManager.getInstance();
        if (!isFinishing() && !isDestroyed()) {
            if (adManager != null && adContainer != null) {
                try {
                    Context appContext = getApplicationContext();
                    if (appContext != null) {
                        adManager.start(appContext);
                        // The key "transaction_detail_activity" must be the same in showNativeAd,
                        // resumeRefresh, pauseRefresh and cleanup, or they act on a
                        // different ad slot.
                        adManager.loadNativeAd("transaction_detail_activity", new ReportCallback(this, 3));
                    } else {
                        Log.w("TransactionDetailActivity", "Application context is null - cannot initialize ads");
                    }
                } catch (Exception e) {
                    Log.e("TransactionDetailActivity", "Error initializing native ad", e);
                }
            }
        } else {
            Log.w("TransactionDetailActivity", "Cannot initialize native ad - activity not in valid state");
        }
    }

    /**
     * Static, so it takes the activity as an argument, and does nothing if the screen is going
     * away or the container or manager is missing. When offline it hides the container. Otherwise
     * it takes the cached ad for the key, destroys any ad already shown, inflates
     * native_ad_layout, fills it, swaps it into the container and records the display. With no
     * cached ad, or on any exception, the container is hidden.
     */
    public static void showNativeAd(TransactionDetailActivity activity) {
        if (activity.isFinishing() || activity.isDestroyed() || activity.adContainer == null || activity.adManager == null) {
            Log.w("TransactionDetailActivity", "Cannot display native ad - missing dependencies");
            return;
        }
        try {
            NativeAdManager currentAdManager = activity.adManager;
            if (!currentAdManager.networkAvailable) {
                Log.w("TransactionDetailActivity", "📵 Network disconnected - hiding ad container");
                activity.adContainer.setVisibility(View.GONE);
                return;
            }
            NativeAd availableAd = currentAdManager.nativeAds.get("transaction_detail_activity");
            if (availableAd != null) {
                // The old ad is destroyed and the container emptied and hidden before the new view
                // is built, so a failed inflate leaves nothing on screen.
                if (activity.nativeAd != null) {
                    activity.nativeAd.destroy();
                    activity.nativeAd = null;
                }
                if (activity.adContainer != null) {
                    activity.adContainer.removeAllViews();
                    activity.adContainer.setVisibility(View.GONE);
                }

                LayoutInflater inflater = LayoutInflater.from(activity);
                if (inflater != null) {
                    // Inflated with a null parent because it is added to adContainer by hand a few
                    // lines below.
                    NativeAdView adView = (NativeAdView) inflater.inflate(R.layout.native_ad_layout, null);
                    if (adView != null) {
                        NativeAdManager.populateNativeAdView(adView, availableAd);
                        activity.adContainer.removeAllViews();
                        activity.adContainer.addView(adView);
                        activity.adContainer.setVisibility(View.VISIBLE);
                        activity.nativeAd = availableAd;
                        // recordDisplay uses the same key as the load, so the manager's timing for
                        // this slot is updated.
                        activity.adManager.recordDisplay("transaction_detail_activity");
                        Log.d("TransactionDetailActivity", "📺 Native ad displayed successfully with smart timing tracking");
                    } else {
                        Log.e("TransactionDetailActivity", "Failed to inflate native ad layout");
                    }
                } else {
                    Log.e("TransactionDetailActivity", "LayoutInflater is null");
                }
            } else {
                Log.d("TransactionDetailActivity", "No cached ad available for display");
                if (activity.adContainer != null) {
                    activity.adContainer.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            Log.e("TransactionDetailActivity", "Error displaying native ad", e);
            if (activity.adContainer != null) {
                activity.adContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Refresh resumes with ReportCallback code 4, not the load's code 3.
        if (adManager != null) {
            adManager.resumeRefresh("transaction_detail_activity", new ReportCallback(this, 4));
        }
        // The container comes back only if an ad was shown before, undoing the hide done in
        // onPause.
        if (adContainer != null && nativeAd != null) {
            adContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // While the screen is not in the foreground the ad is hidden and its refresh paused;
        // onResume reverses both.
        if (adContainer != null) {
            adContainer.setVisibility(View.GONE);
        }
        if (adManager != null) {
            adManager.pauseRefresh("transaction_detail_activity");
        }
    }

    @Override
    public final void onDestroy() {
        // In teardown the shown ad is destroyed and the container emptied before the database
        // closes and the manager frees the slot for this key.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        }
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
        if (adManager != null) {
            adManager.cleanup("transaction_detail_activity");
        }
        if (adapter != null) {
            adapter = null;
        }
        if (denominations != null) {
            // Clearing also empties the adapter's list, since both fields point to the same list.
            denominations.clear();
            denominations = null;
        }
        transactionData = null;
        denominationList = null;
        dateView = null;
        idView = null;
        totalView = null;
        statusView = null;
        cashView = null;
        changeView = null;
        amountView = null;
        feeView = null;
        noteView = null;
        editButton = null;
        exportButton = null;
        deleteButton = null;
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer = null;
        }
        if (nativeAd != null) {
            nativeAd = null;
        }
        if (adManager != null) {
            adManager = null;
        }
        super.onDestroy();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflates no menu resource; returning true still lets the options menu be displayed.
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (itemId == R.id.action_save) {
            saveTransaction();
            return true;
        } else if (itemId == R.id.action_delete) {
            confirmDelete();
            return true;
        } else if (itemId == R.id.action_export) {
            showExportOptions();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onCountChanged() {
        if (transactionData != null) {
            transactionData.calculateTotal();
            double total = transactionData.totalAmount;
            totalView.setText(getString(R.string.total_value_transaction_key) + ": " + SettingsActivity.formatCurrency(this, total));
        }
    }

    /**
     * Does nothing when no transaction is loaded. The positive button passes code 0 to the dialog
     * listener. The cancel button has no listener and only dismisses the dialog. Any exception
     * while building the dialog shows the not-found message instead.
     */
    public final void confirmDelete() {
        try {
            if (transactionData != null) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.ThemeOverlay_App_MaterialAlertDialog);
                alertDialogBuilder.setTitle(R.string.title_confirm_deletion);
                alertDialogBuilder.setMessage(R.string.msg_delete_confirmation);
                alertDialogBuilder.setPositiveButton(R.string.delete, new TransactionDetailDialogListener(this, ZERO));
                alertDialogBuilder.setNegativeButton(R.string.dialog_cancel, null);
                alertDialogBuilder.show();
            }
        } catch (Exception e) {
            Toast.makeText(this, R.string.msg_transaction_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    public final void showExportOptions() {
        if (transactionData == null) {
            Toast.makeText(this, R.string.msg_transaction_not_found, Toast.LENGTH_SHORT).show();
            return;
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.title_export_transactions);
        // Item order matters, because the dialog listener receives the tapped index: 0 for CSV, 1
        // for TXT.
        String[] exportOptions = {getString(R.string.csv_file_extension), getString(R.string.txt_file_extension)};
        alertDialogBuilder.setItems(exportOptions, new TransactionDetailDialogListener(this, 1));
        alertDialogBuilder.setNegativeButton(R.string.cancel, null);
        alertDialogBuilder.show();
    }

    public final void saveTransaction() {
        try {
            if (transactionData != null) {
                // Copying means later changes to the adapter's list do not alter the list stored
                // on the transaction.
                transactionData.denominations = new ArrayList<>(denominations);
                transactionData.calculateTotal();
                // A zero or negative total is refused before any database work, so a transaction
                // with nothing counted is never saved.
                if (transactionData.totalAmount <= 0.0) {
                    Toast.makeText(this, "Please enter at least one denomination", Toast.LENGTH_SHORT).show();
                    return;
                }
                DatabaseHelper currentDb = dbHelper;
                // Saved with task code 7 and ReportCallback code 1. A failure to submit, such as a
                // null dbHelper after onDestroy, falls into the catch and shows the not-found
                // message.
                currentDb.executor.execute(new DatabaseTask(currentDb, transactionData, new ReportCallback(this, 1), 7));
            }
        } catch (Exception e) {
            Toast.makeText(this, R.string.msg_transaction_not_found, Toast.LENGTH_SHORT).show();
        }
    }
}

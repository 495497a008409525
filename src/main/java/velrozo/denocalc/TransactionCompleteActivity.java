/*
 * Shows the result screen after a transaction. It reads the transaction id and success flag from
 * the launching intent, wires the share, home and done controls, starts a native ad load and looks
 * the transaction up on the database helper's executor. Both the ad load and the lookup report to
 * TransactionCompleteAdListener instances that hold this activity. A back press goes through the
 * interstitial manager instead of the default handling. onDestroy closes the database, detaches
 * the interstitial manager and releases the native ad and its slot under the same key used to load
 * it.
 */
package velrozo.denocalc;

import listeners.TransactionCompleteAdListener;
import listeners.TransactionCompleteClickListener;

import app.database.task.DatabaseTask;

import ads.InterstitialAdManager;
import ads.NativeAdManager;

import app.welrora.data.DatabaseHelper;

import model.Transaction;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.nativead.NativeAd;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;

@SuppressWarnings("FieldCanBeLocal")
public class TransactionCompleteActivity extends AppCompatActivity {
    public static final int ZERO = 0;

    public TextView statusText;
    public TextView primaryText;
    public TextView secondaryText;
    public TextView labelText;
    public TextView valueText;
    public TextView dateText;
    public TextView referenceText;
    public ImageView iconImage;
    public Button doneButton;
    public LinearLayout shareContainer;
    public LinearLayout homeContainer;
    public DatabaseHelper dbHelper;
    public Transaction transactionData;
    public FrameLayout adContainer;
    /**
     * Only read in onDestroy here, where a still-reachable ad is destroyed; the weak reference
     * does not keep the ad alive.
     */
    public WeakReference<NativeAd> nativeAdRef;
    /**
     * Wraps the NativeAdManager singleton; onDestroy reads it again to clean up the ad slot.
     */
    public WeakReference<NativeAdManager> adManagerRef;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        SettingsActivity.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_complete);

        String transactionId = getIntent().getStringExtra("extra_transaction_id");
        // A missing success flag counts as success, so the status reads complete unless the caller
        // passed false.
        boolean isSuccess = getIntent().getBooleanExtra("extra_is_success", true);

        // Only null is rejected here. An empty id passes this check and is turned away further
        // down, after the ad load has already started.
        if (transactionId == null) {
            Toast.makeText(this, R.string.msg_transaction_not_found, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        try {
            statusText = findViewById(R.id.status_text);
            primaryText = findViewById(R.id.primary_text);
            secondaryText = findViewById(R.id.secondary_text);
            labelText = findViewById(R.id.label_text);
            valueText = findViewById(R.id.value_text);
            dateText = findViewById(R.id.date_text);
            referenceText = findViewById(R.id.reference_text);
            iconImage = findViewById(R.id.icon_image);
            homeContainer = findViewById(R.id.home_container);
            shareContainer = findViewById(R.id.share_container);
            doneButton = findViewById(R.id.done_button);
            adContainer = findViewById(R.id.native_ad_container);

            if (shareContainer != null) {
                // Each control gets its own listener instance, told apart by the second argument:
                // 0 for share, 1 for home, 2 for done.
                shareContainer.setOnClickListener(new TransactionCompleteClickListener(this, ZERO));
            }

            if (homeContainer != null) {
                homeContainer.setOnClickListener(new TransactionCompleteClickListener(this, 1));
            }

            if (doneButton != null) {
                doneButton.setOnClickListener(new TransactionCompleteClickListener(this, 2));
            }
        } catch (Exception e) {
            Log.e("TxnCompleteActivity", "Error initializing views", e);
            finish();
        }

        dbHelper = new DatabaseHelper(this);
        NativeAdManager adManager = NativeAdManager.getInstance();
        adManagerRef = new WeakReference<>(adManager);
        if (adManager != null) {
            adManager.start(getApplicationContext());
            // The ad load is skipped if the activity is already finishing, for example after the
            // view lookup above failed.
            if (!isFinishing() && !isDestroyed()) {
                NativeAdManager currentAdManager = adManagerRef != null ? adManagerRef.get() : null;
                if (currentAdManager != null) {
                    try {
                        // This screen key has to match the one passed to cleanup in
                        // onDestroy.
                        currentAdManager.loadNativeAd("transaction_complete_bigger_ad", new TransactionCompleteAdListener(this));
                        Log.d("TxnCompleteActivity", "💰 Bigger native ad loading initiated for maximum revenue");
                    } catch (Exception e) {
                        Log.e("TxnCompleteActivity", "Error loading bigger native ad", e);
                        if (adContainer != null) {
                            adContainer.setVisibility(View.GONE);
                        }
                    }
                } else {
                    Log.w("TxnCompleteActivity", "AdManager reference is null - cannot load bigger native ad");
                }
            } else {
                Log.w("TxnCompleteActivity", "Activity finishing/destroyed - skipping bigger native ad load");
            }
        } else {
            Log.w("TxnCompleteActivity", "AdManager instance is null - cannot init bigger native ad");
        }
        statusText.setText(isSuccess ? R.string.complete : R.string.failed);
        // An empty id or a missing helper ends the screen without a lookup. Otherwise task code 8,
        // the same lookup TransactionDetailActivity uses, runs on the helper's executor and
        // delivers its result to a TransactionCompleteAdListener rather than returning it here.
        if (!transactionId.isEmpty() && dbHelper != null) {
            try {
                dbHelper.executor.execute(new DatabaseTask(dbHelper, transactionId, new TransactionCompleteAdListener(this), 8));
            } catch (Exception e) {
                Log.e("TxnCompleteActivity", "Error loading transaction", e);
                Toast.makeText(this, R.string.msg_transaction_not_found, Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            Log.e("TxnCompleteActivity", "Invalid transaction ID or database helper is null");
            finish();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Attaching on every resume points the interstitial manager back at this activity after
        // returning from another screen.
        InterstitialAdManager.getInstance().attach(this);
    }

    @Override
    public final void onDestroy() {
        // Closed and nulled first so nothing later in the teardown reaches the database.
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }

        InterstitialAdManager.getInstance().clearActivity();
        transactionData = null;
        statusText = null;
        primaryText = null;
        secondaryText = null;
        labelText = null;
        valueText = null;
        dateText = null;
        referenceText = null;
        iconImage = null;
        homeContainer = null;
        shareContainer = null;
        doneButton = null;

        // The ad is destroyed only if the weak reference still holds it; the reference is dropped
        // either way.
        if (nativeAdRef != null) {
            NativeAd nativeAd = nativeAdRef.get();
            if (nativeAd != null) {
                nativeAd.destroy();
            }
            nativeAdRef = null;
        }

        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        }
        adContainer = null;

        NativeAdManager currentAdManager = adManagerRef != null ? adManagerRef.get() : null;
        if (currentAdManager != null) {
            // Cleanup uses the same key as the load in onCreate, so the manager frees the slot
            // this screen filled.
            currentAdManager.cleanup("transaction_complete_bigger_ad");
        }
        if (adManagerRef != null) {
            adManagerRef.clear();
            adManagerRef = null;
        }
        Log.d("TxnCompleteActivity", "💰 Bigger native ad cleanup completed - optimized for fixed dimensions");
        super.onDestroy();
    }

    @Override
    public final void onBackPressed() {
        InterstitialAdManager adManager = InterstitialAdManager.getInstance();
        adManager.attach(this);
        adManager.showInterstitial("transaction_complete", new TransactionCompleteAdListener(this));
    }

    /**
     * Uses only the first and last space-separated words: "mary ann smith" gives "MS", "cher"
     * gives "C", and null or "" gives "?". A leading space yields an empty first piece that is
     * skipped, so " bob" gives "B". A name made only of spaces splits into no pieces and returns
     * "".
     */
    public static String getInitials(String name) {
        if (name == null || name.isEmpty()) {
            return "?";
        }
        StringBuilder initials = new StringBuilder();
        String[] names = name.split(" ");
        if (names.length > 0 && names[0].length() > 0) {
            initials.append(Character.toUpperCase(names[0].charAt(0)));
        }
        if (names.length > 1 && names[names.length - 1].length() > 0) {
            initials.append(Character.toUpperCase(names[names.length - 1].charAt(0)));
        }
        return initials.toString();
    }
}

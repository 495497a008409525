/*
 * Counts cash by denomination, keeps a running total that also adds typed cash and online amounts,
 * compares that total with a received amount, and saves everything as a Transaction on
 * DatabaseHelper's executor. Denominations come either from a static cache, reused for 30 seconds,
 * or from a database load. Once denominationsLoaded is set, onResume queues only a background
 * structure check, which denominationsChanged can compare against the cache. Counts survive a
 * pause in preservedCounts, keyed by id, name and value, and restoreCounts writes them back. On
 * each resume, preference flags show or hide the modes, sections and field rows, and a native ad
 * fills a container under a single screen key.
 */
package app.calculator;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import ads.NativeAdManager;
import app.cashbook.report.SaveResultCallback;
import app.welrora.data.DatabaseHelper;
import app.welrora.data.LoadDenominationsTask;
import model.Denomination;
import model.Transaction;
import app.database.task.CountChangeListener;
import app.database.task.DatabaseTask;
import app.database.task.InputAdapter;
import velrozo.denocalc.ManageDenominationActivity;
import velrozo.denocalc.R;
import velrozo.denocalc.SettingsActivity;
import velrozo.denocalc.tasks.TaskRunnable;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Counts cash by denomination and saves the result as a transaction.
 */
public class WelroRaFragment extends Fragment implements CountChangeListener {

    // Cache state management
    public static long lastLoadTime;
    /**
     * Static, so shared by every instance and kept across view recreation. Read by
     * denominationsChanged and loadDenominations and reset in onDestroy.
     */
    public static ArrayList cachedDenominations;

    // UI Components
    public RecyclerView denominationList;
    public TextView totalCountText;
    public TextView totalAmountText;
    public TextView balanceText;

    // Input fields
    public EditText receivedAmountInput;
    public EditText cashAmountInput;
    public EditText onlineAmountInput;
    public EditText customerNameInput;
    public AutoCompleteTextView contactNameInput;
    public EditText referenceInput;

    // Buttons
    public Button primaryButton;
    public Button secondaryButton;

    // Ad container
    public FrameLayout adContainer;

    // Data
    public InputAdapter denominationAdapter;
    public DatabaseHelper databaseHelper;
    /**
     * Working list of Denomination objects that the counter shows and sums. It is raw-typed, so
     * each reader casts its elements to Denomination. recalculateTotals, clearAll and
     * validateInput cast every element without a null check. onPause, restoreCounts and
     * updateModeVisibility skip null entries.
     */
    public final ArrayList denominations = new ArrayList<>();

    // State tracking
    public double denominationTotal = 0.0;
    /**
     * Stored cash amount used in the totals. recalculateTotals adds it and onlineAmount to
     * denominationTotal, and saveTransaction copies both into the Transaction. Within this class,
     * clearAll sets both to 0.0 and updateModeVisibility sets cashAmount to 0.0; no other method
     * here assigns them.
     */
    public double cashAmount = 0.0;
    public double onlineAmount = 0.0;

    // Background processing
    public final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    /**
     * Main-thread handler used to post work back from other threads. loadDenominations posts its
     * cached-list path through it, and onDestroy drops every pending post.
     */
    public final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());

    // Count preservation system
    public final HashMap preservedCounts = new HashMap<>();
    /**
     * Fixed at true, so onPause always rebuilds preservedCounts and restoreCounts never stops
     * because of this flag.
     */
    public final boolean shouldPreserveCounts = true;
    public boolean denominationsLoaded = false;
    public boolean contactsSetupDone = false;

    // Ads
    public NativeAd currentAd;
    public NativeAdManager adManager;

    // ===== LIFECYCLE METHODS =====
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilds the host's options menu once, the first time it is set, and only when the
        // fragment is added and not hidden.
        setHasOptionsMenu(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, as a Fragment view must be; the container only supplies
        // layout parameters.
        View view = inflater.inflate(R.layout.fragment_cash_counter, container, false);

        // Initialize database helper
        databaseHelper = new app.welrora.data.DatabaseHelper(requireContext());
        NumberFormat.getCurrencyInstance(Locale.getDefault());

        // Shared ad manager singleton. Every call this fragment makes on it uses the screen key
        // cash_counter_fragment.
        adManager = NativeAdManager.getInstance();

        // Setup ad container
        adContainer = view.findViewById(R.id.ad_container);

        // Setup UI components
        denominationList = view.findViewById(R.id.denominationList);
        totalCountText = view.findViewById(R.id.totalCount);
        totalAmountText = view.findViewById(R.id.totalAmount);
        balanceText = view.findViewById(R.id.balanceText);

        // Setup buttons
        primaryButton = view.findViewById(R.id.primaryButton);
        secondaryButton = view.findViewById(R.id.secondaryButton);

        // Setup RecyclerView
        denominationList.setLayoutManager(new LinearLayoutManager(requireContext()));
        // The RecyclerView's own size does not depend on adapter contents, so item changes do not
        // force it to measure itself again.
        denominationList.setHasFixedSize(true);

        // Setup other components
        recalculateTotals();

        // view.post queues the runnable built with code 8 on the UI thread, so it runs after
        // onCreateView has returned. The recalculateTotals call above runs before any adapter is
        // set, so the first totals reflect denominations as it stands, which is zero when the list
        // is empty.
        view.post(new TaskRunnable(this, 8, view));

        return view;
    }

    @Override
    public final void onDestroyView() {
        // The current ad is destroyed and the container emptied before the manager cleans up this
        // screen's entry. Both fields are then nulled so neither outlives the view.
        releaseNativeAd();
        if (adManager != null) {
            adManager.cleanup("cash_counter_fragment");
        }
        adContainer = null;
        currentAd = null;
        // The suggestions' last contacts cursor is closed with the view.
        if (contactNameInput != null && contactNameInput.getAdapter() instanceof android.widget.CursorAdapter) {
            ((android.widget.CursorAdapter) contactNameInput.getAdapter()).changeCursor(null);
        }
        super.onDestroyView();
    }

    @Override
    public final void onDestroy() {
        // Teardown order: the helper is closed first, then pending main-thread posts are dropped
        // and the worker is stopped, then the adapter, list and views are released. A failure
        // while closing the helper is ignored so the remaining steps still run.
        try {
            if (databaseHelper != null) {
                databaseHelper.close();
                databaseHelper = null;
            }
        } catch (Exception e) {
            // Silent catch
        }

        if (mainHandler != null) {
            // A null token removes every pending callback and message on this handler. The
            // shutdown below lets tasks already queued on the worker finish but accepts no new
            // ones.
            mainHandler.removeCallbacksAndMessages(null);
        }
        // Its worker thread would otherwise outlive this fragment.
        backgroundExecutor.shutdown();

        if (denominationAdapter != null) {
            denominationAdapter = null;
        }

        if (denominationList != null) {
            denominationList.setAdapter(null);
        }

        if (denominations != null) {
            denominations.clear();
        }

        // The static cache outlives this view. It is dropped only when the fragment is removing or
        // the host returned by getActivity() is finishing, so a recreated view within the window
        // reuses it.
        if (isRemoving() || (getActivity() != null && getActivity().isFinishing())) {
            cachedDenominations = null;
            lastLoadTime = 0;
        }

        // Clear UI references
        denominationList = null;
        totalCountText = null;
        totalAmountText = null;
        balanceText = null;
        receivedAmountInput = null;
        cashAmountInput = null;
        onlineAmountInput = null;
        customerNameInput = null;
        contactNameInput = null;
        referenceInput = null;
        primaryButton = null;
        secondaryButton = null;
        adContainer = null;
        adManager = null;

        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Preserve counts
        if (shouldPreserveCounts) {
            try {
                // Runs only with a non-empty list. A null or empty list leaves the previously
                // saved preservedCounts untouched.
                if (shouldPreserveCounts && denominations != null && !denominations.isEmpty()) {
                    // The map is rebuilt, not merged, and only counts above zero are kept. A
                    // denomination whose count has dropped to 0 since the last pause therefore
                    // loses its saved value.
                    preservedCounts.clear();
                    int totalPreserved = 0;

                    for (Denomination denom : (ArrayList<Denomination>) denominations) {
                        if (denom != null && denom.count > 0) {
                            // The key joins id, name and value with underscores, and restoreCounts
                            // builds it the same way. A renamed or revalued denomination no longer
                            // matches and keeps its loaded count.
                            String key = denom.id + "_" + denom.name + "_" + denom.value;
                            preservedCounts.put(key, denom.count);
                            totalPreserved++;
                            Log.d("WelroRaFragment", "Preserved count: " + key + " = " + denom.count);
                        }
                    }
                    Log.d("WelroRaFragment", "Total preserved counts: " + totalPreserved);
                } else {
                    Log.d("WelroRaFragment", "Not preserving counts - shouldPreserveCounts: " +
                            shouldPreserveCounts + ", denominations null/empty: " + (denominations == null || denominations.isEmpty()));
                }
            } catch (Exception e) {
                Log.e("WelroRaFragment", "Error preserving counts", e);
                // A failure part way through would leave a partial map, so the map is emptied and
                // nothing is restored.
                preservedCounts.clear();
            }

            Log.d("WelroRaFragment", "Preserved counts on pause");

        }

        // The ad is hidden while paused; onResume shows the container again only if currentAd is
        // still set.
        if (adContainer != null) {
            adContainer.setVisibility(View.GONE);
        }

        if (adManager != null) {
            adManager.pauseRefresh("cash_counter_fragment");
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (getView() != null && isAdded()) {
            try {
                // Visibility is applied mode first, because updateModeVisibility may zero counts
                // or the cash field and recalculate before sections and field rows are set. Any
                // exception in this block is swallowed so the load step below still runs.
                updateModeVisibility(getView());
                updateSectionVisibility(getView());
                updateFieldVisibility(getView());

                try {
                    // Totals are recomputed and every row is rebound on each resume. A failure
                    // here is logged and does not skip the outer steps.
                    recalculateTotals();
                    if (denominationAdapter != null) {
                        denominationAdapter.notifyDataSetChanged();
                    }
                    Log.d("WelroRaFragment", "Currency display refreshed");
                } catch (Exception e) {
                    Log.e("WelroRaFragment", "Error refreshing currency display", e);
                }
            } catch (Exception e) {
            }
        }

        if (isAdded()) {
            // Until the first load has finished a full load runs; after it only
            // checkDenominationChanges runs.
            if (!denominationsLoaded) {
                loadDenominations();
            } else {
                Log.d("WelroRaFragment", "Resuming - checking for denomination changes");

                checkDenominationChanges();
            }
        }

        if (adManager != null) {
            // Refresh resumes under the same screen key that onPause paused.
            adManager.resumeRefresh("cash_counter_fragment", new AdCallback(this, 0));
        }

        if (adContainer != null && currentAd != null) {
            adContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Returns true for the three items handled here and false for anything else, so other
        // handlers can take the rest.
        if (id == R.id.menu_clear) {
            // Clearing asks first. Only Yes reaches the listener built with code 3; No just closes
            // the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.AlertDialogCustom);
            builder.setTitle(R.string.action_clear_all)
                    .setMessage(R.string.clear_confirmation_message)
                    .setPositiveButton(R.string.yes, new ActionDialogListener(this, 3))
                    .setNegativeButton(R.string.no, null);
            builder.create().show();
            return true;

        } else if (id == R.id.menu_save) {
            // The save choice is offered only after validateInput passes. On failure validateInput
            // has already shown a toast, and true is still returned so the item counts as handled.
            if (validateInput()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), R.style.AlertDialogCustom);
                builder.setTitle(R.string.select_save_mode);
                // Database mode is at index 0 and cashbook mode at index 1; the chosen index goes
                // to the listener built with code 4.
                final String[] items = new String[]{getString(R.string.database_mode), getString(R.string.cashbook_mode)};
                builder.setItems(items, new ActionDialogListener(this, 4));
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
            }
            return true;

        } else if (id == R.id.menu_manage) {
            startActivity(new Intent(requireActivity(), ManageDenominationActivity.class));
            return true;
        }

        return false;
    }

    @Override
    public final void onCountChanged() {
        // Every count change reported through CountChangeListener recomputes the totals and the
        // balance line.
        recalculateTotals();
    }

    // ===== PERMISSION HANDLING =====
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles only request code 100, and only while getContext() is non-null, isAdded() is
        // true and isRemoving() is false.
        if (requestCode == 100 && getContext() != null && isAdded() && !isRemoving()) {
            try {
                // An empty results array, which Android delivers when the request is interrupted,
                // counts as a denial.
                boolean permissionGranted = grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED;

                if (permissionGranted) {
                    setupContactsAutocomplete();
                } else {
                    // Whether the system would still show a rationale for the contacts permission
                    boolean showRationale = shouldShowRequestPermissionRationale("android.permission.READ_CONTACTS");

                    // After a denial, a true rationale flag means the user can still be asked
                    // again, so only a toast is shown. False means the system will no longer show
                    // the prompt, so the settings dialog is offered. Both paths fall back to the
                    // basic contact icon.
                    if (showRationale) {
                        if (getContext() != null && isAdded()) {
                            Toast.makeText(requireContext(), R.string.contacts_permission_denied, Toast.LENGTH_SHORT).show();
                        }
                        setupBasicAutocomplete();
                    } else {
                        setupBasicAutocomplete();
                        showSettingsPrompt();
                    }
                }
            } catch (Exception e) {
                Log.e("WelroRaFragment", "Error handling permission result", e);
                // Any failure while handling the result falls back to the basic field setup.
                setupBasicAutocomplete();
            }
        }
    }

    // ===== CACHE MANAGEMENT =====
    public static boolean denominationsChanged(WelroRaFragment fragment, List updated) {
        // Returns true when either list is null, or when the lists differ in size, ids, names,
        // values or visibility. Counts are not compared, so count edits never mark a change. Ids
        // are matched by linear search, which is quadratic in list size. Example: cached ids 1,2,3
        // and updated ids 1,2,4 have equal sizes, but id 4 has no cached match, so true is
        // returned.
        if (cachedDenominations == null || updated == null) return true;
        if (cachedDenominations.size() != updated.size()) {
            Log.d("WelroRaFragment", "Denomination count changed: " +
                    cachedDenominations.size() + " -> " + updated.size());
            return true;
        }

        for (int i = 0; i < updated.size(); i++) {
            Denomination newDenom = (Denomination) updated.get(i);
            Denomination cachedDenom = null;

            for (Denomination cached : (ArrayList<Denomination>)cachedDenominations) {
                if (cached.id == newDenom.id) {
                    cachedDenom = cached;
                    break;
                }
            }

            if (cachedDenom == null) {
                Log.d("WelroRaFragment", "New denomination found with ID: " + newDenom.id);
                return true;
            }

            if (!newDenom.name.equals(cachedDenom.name) ||
                    newDenom.value != cachedDenom.value ||
                    newDenom.visible != cachedDenom.visible) {
                Log.d("WelroRaFragment", "Denomination changed: " + newDenom.name +
                        " (visible: " + cachedDenom.visible + " -> " + newDenom.visible + ")");
                return true;
            }
        }

        // With equal sizes and every updated id found in the cache, a cached id can be missing
        // only when ids repeat in the updated list. For example, updated ids 1,1 against cached
        // 1,2 reach this loop and return true for id 2.
        for (Denomination cachedDenom : (ArrayList<Denomination>)cachedDenominations) {
            boolean found = false;
            for (Denomination newDenom : (List<Denomination>)updated) {
                if (newDenom.id == cachedDenom.id) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                Log.d("WelroRaFragment", "Denomination deleted: " + cachedDenom.name);
                return true;
            }
        }

        Log.d("WelroRaFragment", "Denomination structure is identical");
        return false;
    }

    /**
     * Skips when detached. Otherwise it queues the structure check on the single-thread
     * backgroundExecutor, so checks run off the main thread one at a time, in the order queued.
     */
    public final void checkDenominationChanges() {
        if (!isAdded() || getContext() == null) {
            Log.d("WelroRaFragment", "Fragment not attached, skipping structure change check");
            return;
        }
        Log.d("WelroRaFragment", "Checking denomination structure change");
        LoadRunnable task = new LoadRunnable(this, 3);
        backgroundExecutor.execute(task);
    }

    // ===== UI SETUP =====

    public final void setupBasicAutocomplete() {
        // Used as the fallback on permission denial and on any failure in the permission or
        // contacts setup. The contacts icon goes at the right end of the field at its intrinsic
        // size, 16 px from the text, and the touch listener built with code 0 receives the field's
        // touches.
        if (contactNameInput == null) return;
        if (getContext() == null || !isAdded()) return;

        try {
            contactNameInput.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.ic_contacts, 0);
            contactNameInput.setCompoundDrawablePadding(16);
            contactNameInput.setOnTouchListener(new TouchListener(this, 0));
        } catch (Exception e) {
            Log.e("WelroRaFragment", "Error setting up basic autocomplete", e);
        }
    }

    /**
     * Builds a suggestion adapter with no cursor at first; each typed constraint is passed to
     * ContactFilterProvider to get a new cursor. Each row's contactName and contactPhone views
     * show the display name and number columns. Flags 0 turn off automatic requery and content
     * observation.
     */
    public final void setupContactsAutocomplete() {
        if (getContext() == null || !isAdded()) return;

        try {
            android.widget.CursorAdapter adapter = new android.widget.SimpleCursorAdapter(
                    requireContext(),
                    R.layout.item_contact_suggestion,
                    null,
                    new String[]{
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER
                    },
                    new int[]{
                            R.id.contactName,
                            R.id.contactPhone
                    },
                    0
            );

            adapter.setFilterQueryProvider(new ContactFilterProvider(this));

            if (contactNameInput != null) {
                contactNameInput.setAdapter(adapter);
                contactNameInput.setOnItemClickListener(new ContactItemClickListener(this, 0));
                contactNameInput.setDropDownVerticalOffset(8);
                // Suggestions drop down 8 px below the field over a transparent background.
                contactNameInput.setDropDownBackgroundResource(android.R.color.transparent);
            }

        } catch (Exception e) {
            Log.e("WelroRaFragment", "Error setting up contacts autocomplete", e);
            setupBasicAutocomplete();
        }
    }

    /**
     * Asks before requesting contacts access: Allow goes to the listener built with code 1 and
     * Deny to code 2. Skips when detached or being removed, because the dialog needs a live
     * context.
     */
    public final void showPermissionRationale() {
        if (getContext() == null || !isAdded() || isRemoving()) return;

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), R.style.AlertDialogCustom);
            builder.setTitle(R.string.permission_needed)
                    .setMessage(R.string.permission_explanation)
                    .setPositiveButton(R.string.allow, new ActionDialogListener(this, 1))
                    .setNegativeButton(R.string.deny, new ActionDialogListener(this, 2))
                    .setCancelable(true)
                    .show();
        } catch (Exception e) {
            Log.e("WelroRaFragment", "Error showing permission rationale", e);
        }
    }

    /**
     * Offered once the system no longer shows the permission prompt. Go to settings goes to the
     * listener built with code 0, and Cancel only closes the dialog.
     */
    public final void showSettingsPrompt() {
        if (getContext() == null || !isAdded() || isRemoving()) return;

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), R.style.AlertDialogCustom);
            builder.setTitle(R.string.permission_denied)
                    .setMessage(R.string.settings_prompt_message)
                    .setPositiveButton(R.string.go_to_settings, new ActionDialogListener(this, 0))
                    .setNegativeButton(R.string.cancel, null)
                    .setCancelable(true)
                    .show();
        } catch (Exception e) {
            Log.e("WelroRaFragment", "Error showing settings prompt", e);
        }
    }

    // ===== AD MANAGEMENT =====
    public static void displayNativeAd(WelroRaFragment fragment) {
        // Static, and acts on the fragment passed in. It needs that fragment attached with both
        // the ad container and the ad manager present; onDestroyView and onDestroy null those
        // fields.
        if (!fragment.isAdded() ||  fragment.getContext() == null ||
                fragment.getActivity() == null || fragment.adContainer == null || fragment.adManager == null) {
            Log.w("WelroRaFragment", "Cannot display native ad - missing dependencies");
            return;
        }

        try {
            // Check network state before displaying ads
            if (!fragment.adManager.networkAvailable) {
                Log.w("WelroRaFragment", "📵 Network disconnected - hiding ad container");
                fragment.adContainer.setVisibility(View.GONE);
                return;
            }

            // Same screen key as pauseRefresh, resumeRefresh, cleanup and recordDisplay; all
            // of them must match.
            NativeAd ad = fragment.adManager.nativeAds.get("cash_counter_fragment");
            // Only an ad the manager has already cached for this screen is shown. Without one, the
            // container is hidden rather than left empty.
            if (ad == null) {
                Log.d("WelroRaFragment", "No cached ad available for display");
                if (fragment.adContainer != null) {
                    fragment.adContainer.setVisibility(View.GONE);
                }
                return;
            }

            // The previous ad is destroyed and the container emptied before the new view goes in,
            // so at most one ad view is held.
            fragment.releaseNativeAd();

            Context context = fragment.getContext();
            if (context == null) {
                Log.e("WelroRaFragment", "Context is null - cannot inflate ad layout");
                return;
            }

            LayoutInflater inflater = LayoutInflater.from(context);
            if (inflater == null) {
                Log.e("WelroRaFragment", "LayoutInflater is null");
                return;
            }

            NativeAdView adView = (NativeAdView) inflater.inflate(R.layout.native_ad_layout, null);
            if (adView != null) {
                NativeAdManager.populateNativeAdView(adView, ad);

                fragment.adContainer.removeAllViews();
                fragment.adContainer.addView(adView);
                fragment.adContainer.setVisibility(View.VISIBLE);

                // currentAd is set only after the view is in place; onResume shows the container again
                // only when currentAd is set.
                fragment.currentAd = ad;
                fragment.adManager.recordDisplay("cash_counter_fragment");

                Log.d("WelroRaFragment", "📺 Native ad displayed successfully with smart timing tracking");
            } else {
                Log.e("WelroRaFragment", "Failed to inflate native ad layout");
            }

        } catch (Exception e) {
            // Any failure hides the container so a partly filled ad view is not left on screen.
            Log.e("WelroRaFragment", "Error displaying native ad", e);
            if (fragment.adContainer != null) {
                fragment.adContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Can be called any number of times. currentAd is nulled in the finally block even when
     * destroy throws, and the container is emptied and hidden; errors in either step are ignored.
     */
    public final void releaseNativeAd() {
        if (currentAd != null) {
            try {
                currentAd.destroy();
            } catch (Exception e) {
            } finally {
                currentAd = null;
            }
        }

        if (adContainer != null) {
            try {
                adContainer.removeAllViews();
                adContainer.setVisibility(View.GONE);
            } catch (Exception e) {
            }
        }
    }

    // ===== COUNT MANAGEMENT =====
    public static void restoreCounts(WelroRaFragment fragment) {
        // Writes the counts saved by onPause back onto matching denominations in place; entries
        // without a saved key keep whatever count they already hold. The map stays intact, so
        // restoring the same list again sets the same counts. Nothing here refreshes the adapter
        // or the totals; the caller must do that.
        final boolean shouldPreserveCounts = fragment.shouldPreserveCounts;
        final HashMap preservedCounts = fragment.preservedCounts;
        final ArrayList denominations = fragment.denominations;

        try {
            if (!shouldPreserveCounts || denominations == null || denominations.isEmpty() ||
                    preservedCounts.isEmpty()) {
                Log.d("WelroRaFragment", "Not restoring counts - shouldPreserveCounts: " +
                        shouldPreserveCounts + ", denominations null/empty: " +
                        (denominations == null || denominations.isEmpty()) +
                        ", preservedCounts empty: " + preservedCounts.isEmpty());
                return;
            }

            int restoredCount = 0;
            for (Denomination denom : (ArrayList<Denomination>)denominations) {
                if (denom == null) continue;

                String key = denom.id + "_" + denom.name + "_" + denom.value;
                Integer preservedCount = (Integer) preservedCounts.get(key);

                if (preservedCount != null && preservedCount > 0) {
                    denom.count = preservedCount;
                    restoredCount++;
                    Log.d("WelroRaFragment", "Restored count: " + key + " = " + preservedCount);
                }
            }

            Log.d("WelroRaFragment", "Restored " + restoredCount + " denomination counts");
        } catch (Exception e) {
            Log.e("WelroRaFragment", "Error restoring counts", e);
        }
    }

    // ===== DENOMINATION MANAGEMENT =====
    public final void clearAll() {
        // Expects the view to exist, since denominationAdapter and every input field are used
        // without null checks. Counts are zeroed and preservedCounts emptied so a later restore
        // cannot bring them back. Then the rows are redrawn, the inputs emptied and the totals
        // recomputed.
        for (Object denom : denominations) {
            ((Denomination) denom).count = 0;
        }

        preservedCounts.clear();
        Log.d("WelroRaFragment", "Cleared preserved counts on reset");

        denominationAdapter.notifyDataSetChanged();

        receivedAmountInput.setText("");
        cashAmountInput.setText("");
        onlineAmountInput.setText("");
        customerNameInput.setText("");
        contactNameInput.setText("");
        referenceInput.setText("");

        denominationTotal = 0.0;
        cashAmount = 0.0;
        onlineAmount = 0.0;
        recalculateTotals();
    }

    /**
     * cashMode becomes isCashIn. Builds a Transaction with a random UUID and the current time, and
     * copies optional fields only when they are non-blank. It computes the total, then hands the
     * transaction to DatabaseTask on the helper's own executor along with the SaveResultCallback
     * built with code 3. Any exception while building shows an error toast.
     */
    public final void saveTransaction(boolean cashMode) {
        try {
            if (!validateInput()) return;

            // All four inputs are trimmed. The customer name is stored as note, the contact name
            // as personName and the reference text as mobileNumber.
            String customerName = customerNameInput.getText().toString().trim();
            String contactName = contactNameInput.getText().toString().trim();
            String reference = referenceInput.getText().toString().trim();
            String receivedAmountText = receivedAmountInput.getText().toString().trim();

            Transaction transaction = new Transaction();
            transaction.id = java.util.UUID.randomUUID().toString();
            transaction.dateTime = new java.util.Date();
            transaction.isCashIn = cashMode;

            transaction.denominations = new ArrayList<>();

            // Always include denominations
            transaction.denominations = new ArrayList<>(denominations);

            // Customer name (optional)
            if (!customerName.isEmpty()) {
                transaction.note = customerName;
            }

            // Contact name (optional)
            if (!contactName.isEmpty()) {
                transaction.personName = contactName;
            }

            // Reference (optional)
            if (!reference.isEmpty()) {
                transaction.mobileNumber = reference;
            }

            // Received amount (optional)
            if (!receivedAmountText.isEmpty()) {
                try {
                    // Unparseable text saves 0.0; empty text leaves tellerBalance as Transaction
                    // set it.
                    transaction.tellerBalance = Double.parseDouble(receivedAmountText);
                } catch (NumberFormatException e) {
                    transaction.tellerBalance = 0.0; // Default when parsing fails
                }
            }
            // The stored amounts are copied, not the field text; validateInput parses the fields
            // only into its own locals.
            transaction.cashAmount = cashAmount;
            transaction.onlineAmount = onlineAmount;

            transaction.calculateTotal();

            DatabaseHelper helper = databaseHelper;
            SaveResultCallback callback = new SaveResultCallback(this, 3, transaction);
            DatabaseTask task = new DatabaseTask(helper, transaction, callback, 4);
            helper.executor.execute(task);

        } catch (Exception e) {
            Toast.makeText(requireContext(), R.string.error_saving_transaction, Toast.LENGTH_SHORT).show();
        }
    }

    // ===== CALCULATIONS =====
    public final void updateBalanceText() {
        // Returns early unless getContext() is non-null and isAdded() is true; the steps below
        // read strings and colours through them.
        if (getContext() == null || !isAdded()) {
            return;
        }
        if (balanceText == null) {
            return;
        }

        try {
            // Get received amount from user input
            String receivedText = (receivedAmountInput != null) ?
                    receivedAmountInput.getText().toString().trim() : "";

            if (TextUtils.isEmpty(receivedText)) {
                // No received amount entered - show "Enter Received Amount"
                balanceText.setText(R.string.enter_received_amount);
                balanceText.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray_700));
                return;
            }

            // Non-numeric text such as a lone "." throws here, and the catch below shows the
            // prompt instead.
            double receivedAmount = Double.parseDouble(receivedText);
            // Positive means less was received than the total. For example, total 1250 and
            // received 1000 give 250 and the "lower by" text. The difference is rounded to the
            // cent shown, so amounts equal to the cent show balanced.
            double balanceAmount = Math.round((denominationTotal - receivedAmount) * 100) / 100.0;

            Context context = getContext();
            if (context == null) {
                return; // Additional null check before formatting
            }

            // The sign chooses the wording and colour below, so only the magnitude is formatted.
            String formattedAmount = SettingsActivity.formatCurrency(context, Math.abs(balanceAmount));

            if (balanceAmount > 0) {
                // Received amount is lower than denomination total - show "Lower by: (value)"
                String lowerText = getString(R.string.lower_by, formattedAmount);
                balanceText.setText(lowerText);
                balanceText.setTextColor(ContextCompat.getColor(requireContext(), R.color.red_600));
            } else if (balanceAmount < 0) {
                // Received amount is higher than denomination total - show "Higher by: (value)"
                String higherText = getString(R.string.higher_by, formattedAmount);
                balanceText.setText(higherText);
                balanceText.setTextColor(ContextCompat.getColor(requireContext(), R.color.green_600));
            } else {
                // Amounts are equal - show "Balanced"
                balanceText.setText(getString(R.string.balanced));
                balanceText.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray_600));
            }

        } catch (NumberFormatException e) {
            // Handle invalid number format gracefully
            if (balanceText != null) {
                balanceText.setText(R.string.enter_received_amount);
                if (getContext() != null && isAdded()) {
                    balanceText.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray_700));
                }
            }
        } catch (Exception e) {
            Log.e("WelroRaFragment", "Error updating balance result", e);
            if (balanceText != null && getContext() != null && isAdded()) {
                balanceText.setText(R.string.enter_received_amount);
                balanceText.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray_700));
            }
        }
    }
    /**
     * Sums each denomination's subtotal and count, then adds cashAmount and onlineAmount. For
     * example, subtotals 1000 and 200 with cashAmount 50 and onlineAmount 0 give 1250. Labels are
     * set only when their views are present, and updateBalanceText then compares the new total
     * with the received amount.
     */
    public final void recalculateTotals() {
        denominationTotal = 0.0;
        int totalCount = 0;

        for (Object denom : denominations) {
            Denomination d = (Denomination) denom;
            denominationTotal += d.getSubtotal();
            totalCount += d.count;
        }

        denominationTotal += cashAmount + onlineAmount;

        if (totalCountText != null) {
            totalCountText.setText(getString(R.string.item_count, totalCount));
        }

        if (totalAmountText != null) {
            Context context = getContext();
            if (context != null) {
                totalAmountText.setText(SettingsActivity.formatCurrency(context, denominationTotal));
            }
        }

        updateBalanceText();
    }

    /**
     * Rejects only when there are no counts and denominationTotal plus the parsed cash and online
     * text is zero or less; it then shows a toast and returns false. Empty or unparseable text
     * counts as 0.0. Example: no counts, total 0 and an empty cash field give false, while a cash
     * field of 25 gives 25, so true. The input fields are read without null checks.
     */
    public final boolean validateInput() {
        // Count total denominations
        int totalCount = 0;
        if (denominations != null) {
            for (Denomination d : (ArrayList<Denomination>)denominations) {
                totalCount += d.count;
            }
        }

        // Parse amounts safely
        double cashAmount = 0.0;
        double onlineAmount = 0.0;

        try {
            String cashText = cashAmountInput.getText().toString().trim();
            if (!TextUtils.isEmpty(cashText)) {
                cashAmount = Double.parseDouble(cashText);
            }
        } catch (NumberFormatException e) {
            cashAmount = 0.0;
        }

        try {
            String onlineText = onlineAmountInput.getText().toString().trim();
            if (!TextUtils.isEmpty(onlineText)) {
                onlineAmount = Double.parseDouble(onlineText);
            }
        } catch (NumberFormatException e) {
            onlineAmount = 0.0;
        }

        // Check if any valid data exists
        if (this.denominationTotal + cashAmount + onlineAmount <= 0.0 && totalCount == 0) {
            Toast.makeText(requireContext(), "Please enter at least one denomination, cash amount, or online amount", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    // ===== FRAGMENT LOADING =====
    public final void loadDenominations() {
        if (!isAdded() || getContext() == null) {
            return;
        }

        // With a cache present and less than 30 s since lastLoadTime, the database is skipped and
        // the runnable built with code 0 is posted to the main thread. For example, loaded at 0
        // ms, a call at 12000 ms takes the cache path and one at 45000 ms queries the database.
        // This method does not update lastLoadTime.
        long currentTime = System.currentTimeMillis();
        if (cachedDenominations != null && (currentTime - lastLoadTime) < 30000) { // 30 second cache
            android.os.Handler handler = mainHandler;
            if (handler != null && isAdded()) {
                handler.post(new LoadRunnable(this, 0));
            }
            return;
        }

        Log.d("WelroRaFragment", "Loading visible denominations from database");

        // Load only visible denominations
        DatabaseHelper db = this.databaseHelper;
        if (db == null) {
            Log.e("WelroRaFragment", "DatabaseHelper is null - cannot load denominations");
            return;
        }

        // Otherwise the load task runs on the helper's executor, and the callback built with code
        // 2 is passed to it.
        AdCallback callback = new AdCallback(this, 2);
        LoadDenominationsTask task = new LoadDenominationsTask(db, callback, 1);
        db.executor.execute(task);
    }

    // ===== VIEW HELPERS =====
    public static LinearLayout findHorizontalRow(View container) {
        // Expects a CardView whose first child is a LinearLayout, and returns that layout's first
        // direct child that is a horizontal LinearLayout. For example, card → vertical layout →
        // [TextView, horizontal row] returns the row. Null, any other shape or no horizontal child
        // gives null, and deeper levels are not searched.
        if (container == null) return null;

        if (container instanceof androidx.cardview.widget.CardView) {
            androidx.cardview.widget.CardView card = (androidx.cardview.widget.CardView) container;
            if (card.getChildCount() > 0) {
                View childView = card.getChildAt(0);
                if (childView instanceof LinearLayout) {
                    LinearLayout mainRow = (LinearLayout) childView;
                    for (int i = 0; i < mainRow.getChildCount(); i++) {
                        View child = mainRow.getChildAt(i);
                        if (child instanceof LinearLayout) {
                            LinearLayout subRow = (LinearLayout) child;
                            if (subRow.getOrientation() == LinearLayout.HORIZONTAL) {
                                return subRow;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    // ===== UI VISIBILITY CONTROL =====
    public final void updateSectionVisibility(View view) {
        // Get visibility settings from SharedPreferences
        Context context = requireContext();
        // requireContext throws when the fragment is detached; onResume calls this only with a
        // view present and isAdded true. Each flag falls back to the default shown when it has
        // never been set.
        boolean showDenominationSection = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.pref_section_denominations), false); // Default: hidden

        boolean showCashReceive = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.pref_section_cash_receive), true); // Default: shown

        boolean showCashOnline = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.pref_cashbook_mode), false); // Default: hidden

        // Handle denomination section
        View denominationTabContainer = view.findViewById(R.id.denominationTabContainer);
        if (denominationTabContainer != null) {
            denominationTabContainer.setVisibility(showDenominationSection ? View.VISIBLE : View.GONE);
        }

        // Handle cash receive sub-section
        View cashReceiveSection = view.findViewById(R.id.cashReceiveSection);
        if (cashReceiveSection != null) {
            cashReceiveSection.setVisibility(showCashReceive ? View.VISIBLE : View.GONE);
        }

        // Hide the entire cash amount tab if both sub-sections are hidden
        View cashAmountTabContainer = view.findViewById(R.id.cashAmountTabContainer);
        // The tab stays visible if either cash receive or the flag read from pref_cashbook_mode is
        // on. For example, receive off with that flag on keeps the tab, while both off hide it.
        if (cashAmountTabContainer != null) {
            boolean anySubSectionVisible = showCashReceive || showCashOnline;
            cashAmountTabContainer.setVisibility(anySubSectionVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the counter and cashbook containers from their own flags, then clears whatever the
     * other mode leaves behind. Counts are cleared when only cashbook mode is on, and the cash
     * field when only counter mode is on. With both flags on or both off, nothing is cleared.
     */
    public final void updateModeVisibility(View view) {
        // Get visibility settings from SharedPreferences
        Context context = requireContext();
        boolean counterMode = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.pref_counter_mode), true); // Default: shown

        Context cashbookContext = requireContext();
        boolean cashbookMode = PreferenceManager.getDefaultSharedPreferences(cashbookContext)
                .getBoolean(cashbookContext.getString(R.string.pref_cashbook_mode), false); // Default: hidden

        View counterModeContainer = view.findViewById(R.id.modeContainer);
        View cashbookModeContainer = view.findViewById(R.id.cashbookModeContainer);

        // Show/hide counter mode container
        if (counterModeContainer != null) {
            counterModeContainer.setVisibility(counterMode ? View.VISIBLE : View.GONE);
        }

        // Show/hide cashbook mode container
        if (cashbookModeContainer != null) {
            cashbookModeContainer.setVisibility(cashbookMode ? View.VISIBLE : View.GONE);
        }

        // Mode-specific count clearing

        // Clear denomination counts when Direct Cash Amount mode is selected (cashbook mode)
        if (cashbookMode && !counterMode) {
            try {
                if (denominations != null && !denominations.isEmpty()) {
                    boolean hasCounts = false;

                    // Check if any denominations have count > 0
                    for (Denomination denom : (ArrayList<Denomination>)denominations) {
                        if (denom != null && denom.count > 0) {
                            hasCounts = true;
                            break;
                        }
                    }

                    // Clear all denomination counts if any exist
                    if (hasCounts) {
                        for (Denomination denom : (ArrayList<Denomination>)denominations) {
                            if (denom != null) {
                                denom.count = 0;
                            }
                        }

                        // Clear preserved counts since user is switching modes
                        preservedCounts.clear();

                        // Refresh display
                        if (denominationAdapter != null) {
                            denominationAdapter.notifyDataSetChanged();
                        }

                        recalculateTotals();

                        Log.d("WelroRaFragment", "Denomination counts cleared due to Direct Cash Amount mode selection");
                    }
                }
            } catch (Exception e) {
                Log.e("WelroRaFragment", "Error clearing denomination counts", e);
            }
        }

        // Clear cash amount when Denomination List mode is selected (counter mode)
        if (counterMode && !cashbookMode) {
            try {
                if (cashAmountInput != null) {
                    String currentText = cashAmountInput.getText().toString().trim();

                    // Check if field has any text
                    if (!currentText.isEmpty()) {
                        cashAmountInput.setText("");
                        // cashAmount is zeroed along with the text, so the recalculation right
                        // after drops it from the total at once.
                        cashAmount = 0.0;
                        recalculateTotals();

                        Log.d("WelroRaFragment", "Cash amount field cleared due to Denomination List mode selection");
                    }
                }
            } catch (Exception e) {
                Log.e("WelroRaFragment", "Error clearing cash amount field", e);
            }
        }
    }

    /**
     * One flag, pref_show_all_fields (default true), controls all four rows. A card that is
     * missing, or not shaped the way findHorizontalRow expects, is left untouched.
     */
    public final void updateFieldVisibility(View view) {
        // Shows or hides the horizontal field row inside each section card

        Context context = requireContext();

        boolean showAllFields = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.pref_show_all_fields), true); // Default: shown

        View denominationRow = findHorizontalRow(view.findViewById(R.id.denominationTabContainer));
        View modeRow = findHorizontalRow(view.findViewById(R.id.modeContainer));
        View cashAmountRow = findHorizontalRow(view.findViewById(R.id.cashAmountTabContainer));
        View detailsRow = findHorizontalRow(view.findViewById(R.id.detailsTabContainer));


        // Apply visibility settings
        if (denominationRow != null) {
            denominationRow.setVisibility(showAllFields ? View.VISIBLE : View.GONE);
        }
        if (modeRow != null) {
            modeRow.setVisibility(showAllFields ? View.VISIBLE : View.GONE);
        }
        if (cashAmountRow != null) {
            cashAmountRow.setVisibility(showAllFields ? View.VISIBLE : View.GONE);
        }
        if (detailsRow != null) {
            detailsRow.setVisibility(showAllFields ? View.VISIBLE : View.GONE);
        }


    }
}

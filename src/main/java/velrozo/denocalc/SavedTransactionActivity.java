/*
 * Shows the saved transactions in a list that can be narrowed by a search text, a cash-in/cash-out
 * type and a date range, with income, expense and balance totals, a PDF report dialog and a native
 * ad. The menu items, dialogs and search listener change filterState. applyFilters then rebuilds
 * visibleTransactions from allTransactions, and updateTotals reads that result, so the two run in
 * that order. The listener and handler classes get this activity and an integer code, and they
 * reach it through its public fields and static helpers. The native ad uses one screen key: it is
 * loaded in onCreate, paused in onPause and onStop, resumed in onResume and cleaned up in
 * onDestroy.
 */
package velrozo.denocalc;

import helpers.FilterState;

import listeners.ViewUpdateListener;

import listeners.AdLoadHandler;
import listeners.DatePickListener;
import listeners.ConfirmDialogListener;
import listeners.RadioVisibilityListener;
import listeners.ReportDateClickListener;
import listeners.SavedTransactionClickListener;
import listeners.SearchCollapseListener;
import listeners.TransactionFilterListener;

import app.database.task.DatabaseTask;
import app.database.task.TransactionAdapter;

import ads.InterstitialAdManager;
import ads.NativeAdManager;

import app.welrora.data.DatabaseHelper;
import app.welrora.data.LoadDenominationsTask;
import app.welrora.data.ReportTask;

import model.Transaction;

import app.history.CalculatorHistoryManager;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SavedTransactionActivity extends AppCompatActivity {
    public RecyclerView transactionList;
    public TextView emptyView;
    public TextView incomeText;
    public TextView expenseText;
    public TextView balanceText;
    public DatabaseHelper dbHelper;
    public TransactionAdapter transactionAdapter;
    /**
     * The full, unfiltered set that applyFilters reads. This class only creates it and clears it.
     */
    public ArrayList<Transaction> allTransactions;
    /**
     * The filtered subset, in the same order as allTransactions. The adapter is built on this
     * list, so applyFilters refills this same list object and never assigns a new one.
     */
    public ArrayList<Transaction> visibleTransactions;
    /**
     * Holds the search text, the type code (0 all, 1 cash in, 2 cash out), the date code (0 none,
     * 1 today, 2 last week, 3 this month, 4 custom, 5 to 7 older than a week, a month or six
     * months) and the optional custom range ends.
     */
    public FilterState filterState;
    /**
     * Formats dates as yyyy-MM-dd. It is used to prefill the custom range fields in the filter
     * dialog.
     */
    public SimpleDateFormat dateFormat;
    public MenuItem searchMenuItem;
    public SearchView searchView;

    public FrameLayout adContainer;
    /**
     * The ad now placed in adContainer. clearAdView destroys it and sets it to null, and onResume
     * checks it to decide whether to show the container again.
     */
    public NativeAd loadedAd;
    public NativeAdManager adManager;

    /**
     * Means "no filter" for both filterState.dateFilter and filterState.typeFilter, because
     * applyFilters lets every row through when either code is 0.
     */
    public static final int DEFAULT_FLAG = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so whatever it sets on this activity is
        // in place before the layout is inflated.
        SettingsActivity.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_transactions);

        setSupportActionBar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.saved_transactions_title);
        }

        // Initialize views
        transactionList = findViewById(R.id.transactionList);
        emptyView = findViewById(R.id.emptyView);
        View totalSummary = findViewById(R.id.totalSummary);
        incomeText = totalSummary.findViewById(R.id.incomeText);
        expenseText = totalSummary.findViewById(R.id.expenseText);
        balanceText = totalSummary.findViewById(R.id.balanceText);

        // Initialize database helper
        dbHelper = new DatabaseHelper(this);

        // Initialize filter state
        FilterState state = new FilterState();
        // query must not be null, because applyFilters and updateTotals call isEmpty on it without
        // a null check.
        state.query = "";
        state.dateFilter = DEFAULT_FLAG;
        state.typeFilter = DEFAULT_FLAG;
        state.customStart = null;
        state.customEnd = null;
        filterState = state;

        // Initialize date formatter
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        // Initialize lists
        visibleTransactions = new ArrayList<>();
        allTransactions = new ArrayList<>();

        // Initialize adapter
        transactionAdapter = new TransactionAdapter(visibleTransactions, this);
        transactionList.setLayoutManager(new LinearLayoutManager(this));
        transactionList.setAdapter(transactionAdapter);

        // Set empty view animation initial state
        emptyView.setScaleX(0.7f);
        // These starting values match the first frame of the grow-in animation in applyFilters, so
        // the empty view stays hidden until that animation runs.
        emptyView.setScaleY(0.7f);
        emptyView.setAlpha(0f);

        // Initialize native ad container
        adContainer = findViewById(R.id.adContainer);

        // Initialize native ad manager
        adManager = NativeAdManager.getInstance();

        // Safe native ad initialization
        if (!isFinishing() && !isDestroyed()) {
            // The ad container is looked up by id and may be absent, so the ad is requested only
            // when both the container and the manager exist. Any exception here is logged and does
            // not stop the screen from opening.
            if (adManager != null && adContainer != null) {
                try {
                    Context appContext = getApplicationContext();
                    if (appContext != null) {
                        adManager.start(appContext);
                        // The key "saved_transactions_activity" is the same one used for lookup,
                        // display, pause, resume and cleanup below.
                        adManager.loadNativeAd("saved_transactions_activity", new AdLoadHandler(this, 2));
                    } else {
                        Log.w("SavedTxnActivity", "Application context is null - cannot initialize ads");
                    }
                } catch (Exception e) {
                    Log.e("SavedTxnActivity", "Error initializing native ad", e);
                }
            }
        } else {
            Log.w("SavedTxnActivity", "Cannot initialize native ad - activity not in valid state");
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_transactions, menu);

        searchMenuItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // If the action view is missing, the search item stays in the menu but has no listeners
        // attached.
        searchView = (SearchView) searchMenuItem.getActionView();

        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setQueryHint(getString(R.string.search_hint));
            searchView.setIconifiedByDefault(true);
            // Integer.MAX_VALUE removes the default width cap, so the expanded search field can
            // fill the toolbar.
            searchView.setMaxWidth(Integer.MAX_VALUE);
            // Each change to the query text goes to AdLoadHandler with code 6, and collapsing the
            // search item goes to SearchCollapseListener.
            searchView.setOnQueryTextListener(new AdLoadHandler(this, 6));
            searchMenuItem.setOnActionExpandListener(new SearchCollapseListener(this));
        }

        // Returning true makes the inflated menu appear.
        return true;
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem allRadio = menu.findItem(R.id.sort_all);
        MenuItem incomeRadio = menu.findItem(R.id.sort_income);
        MenuItem expenseRadio = menu.findItem(R.id.sort_expense);

        // Every radio item is unchecked first, then one is checked from typeFilter. For a
        // typeFilter outside 0 to 2, all three stay unchecked.
        if (allRadio != null && incomeRadio != null && expenseRadio != null) {
            allRadio.setChecked(false);
            incomeRadio.setChecked(false);
            expenseRadio.setChecked(false);

            // This runs again each time invalidateOptionsMenu is called, as the sort branches in
            // onOptionsItemSelected do, so the checked item tracks filterState.typeFilter.
            switch (filterState.typeFilter) {
                case DEFAULT_FLAG:
                    allRadio.setChecked(true);
                    break;
                case 1:
                    incomeRadio.setChecked(true);
                    break;
                case 2:
                    expenseRadio.setChecked(true);
                    break;
            }
        }

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar up arrow closes the screen with finish and does not pass through
        // onBackPressed.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        if (id == R.id.action_filter) {
            // Builds the filter dialog. Apply and Clear go to ConfirmDialogListener with codes 0
            // and 1, and Cancel has no listener, so it only dismisses the dialog.
            View view = getLayoutInflater().inflate(R.layout.dialog_filter, null);

            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.FlatAlertDialogCustom);
            builder.setTitle(R.string.title_filter_transactions);
            builder.setView(view);
            builder.setPositiveButton(R.string.apply, new ConfirmDialogListener(this, 0));
            builder.setNegativeButton(R.string.cancel, null);
            builder.setNeutralButton(R.string.clear, new ConfirmDialogListener(this, 1));
            Dialog dialog = builder.create();

            RadioGroup filterGroup = view.findViewById(R.id.filterGroup);
            View customRange = view.findViewById(R.id.customDateRangeLayout);
            TextView startDate = view.findViewById(R.id.startDateText);
            TextView endDate = view.findViewById(R.id.endDateText);

            // Codes 2 and 3 mark these as the filter dialog's start and end fields. The report
            // dialog below uses codes 0 and 1 for its own fields.
            startDate.setOnClickListener(
                new SavedTransactionClickListener(this, 2, startDate));
            endDate.setOnClickListener(
                new SavedTransactionClickListener(this, 3, endDate));

            // The dialog opens on the current filter. Only code 4 shows the custom range row and
            // fills in whichever stored ends exist. Code 0 and codes 5 to 7 fall to default and
            // check "All".
            switch (filterState.dateFilter) {
                case 1:
                    filterGroup.check(R.id.filterToday);
                    break;
                case 2:
                    filterGroup.check(R.id.filterThisWeek);
                    break;
                case 3:
                    filterGroup.check(R.id.filterThisMonth);
                    break;
                case 4:
                    filterGroup.check(R.id.filterCustom);
                    customRange.setVisibility(View.VISIBLE);
                    if (filterState.customStart != null) startDate.setText(dateFormat.format(filterState.customStart.getTime()));
                    if (filterState.customEnd != null) endDate.setText(dateFormat.format(filterState.customEnd.getTime()));
                    break;
                default:
                    filterGroup.check(R.id.filterAll);
                    break;
            }

            // This listener is set after the initial check above. RadioGroup.check fires an
            // attached OnCheckedChangeListener, so setting it earlier would run it for the preset
            // choice.
            filterGroup.setOnCheckedChangeListener(
                new TransactionFilterListener(this, customRange));
            dialog.show();
            return true;
        }

        if (id == R.id.action_report) {
            View reportView = getLayoutInflater().inflate(R.layout.dialog_report, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.FlatAlertDialogCustom);
            builder.setTitle(R.string.report_type);
            builder.setView(reportView);
            // No listener is given here because builder button listeners dismiss the dialog on
            // click. ReportDateClickListener is set on the button after show, so the dialog can
            // stay open.
            builder.setPositiveButton(R.string.generate_pdf_report, null);  // Set null listener initially
            builder.setNegativeButton(R.string.cancel, null);
            AlertDialog reportDialog = builder.create();

            // Get date range views
            RadioGroup dateRangeRadioGroup = reportView.findViewById(R.id.dateRangeRadioGroup);
            LinearLayout dateRangeLayout = reportView.findViewById(R.id.dateRangeLayout);
            TextView startDateText = reportView.findViewById(R.id.startDateText);
            TextView endDateText = reportView.findViewById(R.id.endDateText);

            // Setup date pickers
            startDateText.setOnClickListener(
                new SavedTransactionClickListener(this, 0, startDateText));
            endDateText.setOnClickListener(
                new SavedTransactionClickListener(this, 1, endDateText));

            // Show/hide date range layout based on selection
            dateRangeRadioGroup.setOnCheckedChangeListener(
                new RadioVisibilityListener(dateRangeLayout));

            // getButton returns the button only after the dialog is shown, so show must run before
            // the positive button's listener is replaced.
            reportDialog.show();

            // Modify positive button click listener after showing dialog
            reportDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                new ReportDateClickListener(this, dateRangeRadioGroup, reportDialog, startDateText, endDateText, 0));

            return true;
        }

        // Each sort branch sets typeFilter, then rebuilds the visible list. updateTotals must
        // follow applyFilters because it reads visibleTransactions. invalidateOptionsMenu makes
        // onPrepareOptionsMenu re-check the matching radio item.
        if (id == R.id.sort_all) {
            filterState.typeFilter = DEFAULT_FLAG;
            applyFilters();
            updateTotals();
            invalidateOptionsMenu(); // Refresh menu to show updated checked state
            return true;
        }

        if (id == R.id.sort_income) {
            filterState.typeFilter = 1;
            applyFilters();
            updateTotals();
            invalidateOptionsMenu(); // Refresh menu to show updated checked state
            return true;
        }

        if (id == R.id.sort_expense) {
            filterState.typeFilter = 2;
            applyFilters();
            updateTotals();
            invalidateOptionsMenu(); // Refresh menu to show updated checked state
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds visibleTransactions from allTransactions using filterState, tells the adapter, then
     * animates the empty view. A row is kept only if it passes the search, then the type test,
     * then the date test, in that order.
     */
    public final void applyFilters() {
        visibleTransactions.clear();
        FilterState state = filterState;
        ArrayList<Transaction> matches = new ArrayList<>();
        // Keep transactions that match the search text, the type filter and the date filter
        for (Transaction transaction : allTransactions) {
            // keep starts false, and only the date step sets it to true, so a row that fails the
            // search or the type test is dropped.
            boolean keep = false;
            // Breaking out of this labeled block skips the type and date tests for the row.
            check: {
                // query must be non-null. Matching is a case-insensitive substring test on
                // description (person name), category (mobile number) or note, and a null field
                // never matches.
                if (!state.query.isEmpty()) {
                    String description = transaction.personName;
                    String category = transaction.mobileNumber;
                    String note = transaction.note;
                    String query = state.query.toLowerCase();
                    boolean inDescription = description != null && description.toLowerCase().contains(query);
                    boolean inCategory = category != null && category.toLowerCase().contains(query);
                    boolean inNote = note != null && note.toLowerCase().contains(query);
                    if (!inDescription && !inCategory && !inNote) {
                        break check;
                    }
                }
                int typeFilter = state.typeFilter;
                // Code 0 keeps every row, 1 keeps only isCashIn rows and 2 keeps only the others.
                // Any other code passes the "typeFilter != 2" branch and keeps every row.
                if (typeFilter == 0 || (typeFilter == 1 ? transaction.isCashIn : (typeFilter != 2 || !transaction.isCashIn))) {
                    if (state.dateFilter != 0) {
                        // transaction.dateTime must be non-null whenever a date filter is active. Both
                        // days are cut to local midnight so the comparisons below work on whole
                        // days.
                        Calendar txDay = Calendar.getInstance();
                        // With txDay and today both at 00:00, a row from 14:30 today and today
                        // itself compare as equal, so they pass the "not after today" checks
                        // below.
                        txDay.setTime(transaction.dateTime);
                        txDay.set(Calendar.HOUR_OF_DAY, 0);
                        txDay.set(Calendar.MINUTE, 0);
                        txDay.set(Calendar.SECOND, 0);
                        txDay.set(Calendar.MILLISECOND, 0);
                        Calendar.getInstance();
                        Calendar today = Calendar.getInstance();
                        today.set(Calendar.HOUR_OF_DAY, 0);
                        today.set(Calendar.MINUTE, 0);
                        today.set(Calendar.SECOND, 0);
                        today.set(Calendar.MILLISECOND, 0);
                        switch (state.dateFilter) {
                            case 1:
                                keep = txDay.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                                        && txDay.get(Calendar.MONTH) == today.get(Calendar.MONTH)
                                        && txDay.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH);
                                break;
                            case 2: {
                                // Goes back seven days from today's midnight, so the range spans
                                // eight calendar days. With today on the 10th, rows dated the 3rd
                                // through the 10th are kept, and a row dated the 11th is dropped
                                // by the after(today) check.
                                Calendar weekStart = (Calendar) today.clone();
                                weekStart.add(Calendar.DAY_OF_YEAR, -7);
                                keep = !txDay.before(weekStart) && !txDay.after(today);
                                break;
                            }
                            // From the first of this month through today. On the 10th, rows dated
                            // the 1st to the 10th are kept.
                            case 3: {
                                Calendar monthStart = (Calendar) today.clone();
                                monthStart.set(Calendar.DAY_OF_MONTH, 1);
                                keep = !txDay.before(monthStart) && !txDay.after(today);
                                break;
                            }
                            // Either end of the custom range may be null. With only a start, rows
                            // from that day onward stay. With only an end, rows up to that day
                            // stay. With neither, every row stays. Both ends count as whole days
                            // and are inclusive.
                            case 4: {
                                Calendar customStart = state.customStart;
                                Calendar customEnd = state.customEnd;
                                // With a range from the 3rd to the 5th, a row at 18:00 on the 5th
                                // becomes the 5th at 00:00, which is not after the 5th at
                                // 23:59:59.999, so it is kept. A row on the 2nd falls before the
                                // 3rd at 00:00 and is dropped.
                                if (customStart != null && customEnd != null) {
                                    Calendar from = (Calendar) customStart.clone();
                                    from.set(Calendar.HOUR_OF_DAY, 0);
                                    from.set(Calendar.MINUTE, 0);
                                    from.set(Calendar.SECOND, 0);
                                    from.set(Calendar.MILLISECOND, 0);
                                    Calendar to = (Calendar) customEnd.clone();
                                    to.set(Calendar.HOUR_OF_DAY, 23);
                                    to.set(Calendar.MINUTE, 59);
                                    to.set(Calendar.SECOND, 59);
                                    to.set(Calendar.MILLISECOND, 999);
                                    keep = !txDay.before(from) && !txDay.after(to);
                                } else if (customStart != null) {
                                    Calendar from = (Calendar) customStart.clone();
                                    from.set(Calendar.HOUR_OF_DAY, 0);
                                    from.set(Calendar.MINUTE, 0);
                                    from.set(Calendar.SECOND, 0);
                                    from.set(Calendar.MILLISECOND, 0);
                                    keep = !txDay.before(from);
                                } else if (customEnd != null) {
                                    Calendar to = (Calendar) customEnd.clone();
                                    to.set(Calendar.HOUR_OF_DAY, 23);
                                    to.set(Calendar.MINUTE, 59);
                                    to.set(Calendar.SECOND, 59);
                                    to.set(Calendar.MILLISECOND, 999);
                                    keep = !txDay.after(to);
                                } else {
                                    keep = true;
                                }
                                break;
                            }
                            case 5: {
                                // Older than one week
                                Calendar cutoff = Calendar.getInstance();
                                // The cutoff keeps the current time of day while txDay is at
                                // midnight. At 15:00 on the 10th the cutoff is the 3rd at 15:00,
                                // so a row from the 3rd, taken as the 3rd at 00:00, is kept and a
                                // row from the 4th is not.
                                cutoff.add(Calendar.WEEK_OF_YEAR, -1);
                                keep = txDay.before(cutoff);
                                break;
                            }
                            case 6: {
                                // Older than one month
                                Calendar cutoff = Calendar.getInstance();
                                // Calendar.add clamps to the last day of a shorter month, so on 31
                                // March the one-month cutoff falls on the last day of February.
                                cutoff.add(Calendar.MONTH, -1);
                                keep = txDay.before(cutoff);
                                break;
                            }
                            case 7: {
                                // Older than six months
                                Calendar cutoff = Calendar.getInstance();
                                cutoff.add(Calendar.MONTH, -6);
                                keep = txDay.before(cutoff);
                                break;
                            }
                            // Any date code above 7 keeps the row.
                            default:
                                keep = true;
                                break;
                        }
                    } else {
                        keep = true;
                    }
                }
            }
            if (keep) {
                matches.add(transaction);
            }
        }
        // The list is cleared and refilled in place, then notifyDataSetChanged redraws every row.
        visibleTransactions.addAll(matches);
        transactionAdapter.notifyDataSetChanged();

        // Animate the empty view in or out
        if (visibleTransactions.isEmpty()) {
            // The grow-in runs only when the view is not already visible, so filtering again while
            // the list stays empty does not restart it.
            if (emptyView != null && emptyView.getVisibility() != View.VISIBLE) {
                // Initialize the view with smaller scale
                emptyView.setScaleX(0.7f);
                emptyView.setScaleY(0.7f);
                emptyView.setAlpha(0f);
                emptyView.setVisibility(View.VISIBLE);

                // Grow and fade in
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(emptyView, "scaleX", 0.7f, 1.0f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(emptyView, "scaleY", 0.7f, 1.0f);
                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(emptyView, "alpha", 0f, 1f);

                // In 400 ms the view grows from 70% to full size, and it fades in over 350 ms.
                scaleX.setDuration(400);
                scaleY.setDuration(400);
                fadeIn.setDuration(350);
                
                // Play all three together
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(scaleX).with(scaleY).with(fadeIn);
                
                // The one interpolator set on the AnimatorSet applies to all three animators.
                animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                animatorSet.start();
            }
        } else {
            // The shrink-out runs only when the view is not already GONE, so a list that stays
            // non-empty does not animate again.
            if (emptyView != null && emptyView.getVisibility() != View.GONE) {
                // Shrink and fade out the empty view
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(emptyView, "scaleX", 1.0f, 0.7f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(emptyView, "scaleY", 1.0f, 0.7f);
                ObjectAnimator fadeOut = ObjectAnimator.ofFloat(emptyView, "alpha", 1f, 0f);

                // It shrinks back to 70% in 250 ms and fades out in 200 ms, the same scale the
                // grow-in starts from.
                scaleX.setDuration(250);
                scaleY.setDuration(250);
                fadeOut.setDuration(200);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(fadeOut).with(scaleX).with(scaleY);
                animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                // ViewUpdateListener with code 1 receives every frame of the fade-out.
                fadeOut.addUpdateListener(new ViewUpdateListener(emptyView, 1));
                animatorSet.start();
            }
        }
    }

    /**
     * Fills the income, expense and balance fields. When nothing is filtered it hands the work to
     * a database task, and otherwise it sums the rows that are shown.
     */
    public final void updateTotals() {
        // All four conditions must hold. A custom range stored while dateFilter is 0 has no
        // effect, because only the codes are tested.
        if (filterState.query.isEmpty() && filterState.dateFilter == DEFAULT_FLAG && filterState.typeFilter == DEFAULT_FLAG && visibleTransactions.size() == allTransactions.size()) {
            // Show overall totals from database when no filters are applied
            String dateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
            // A DatabaseTask with the current time in yyyy-MM-dd HH:mm:ss, code 6 and an
            // AdLoadHandler with code 5 goes to dbHelper's executor. This branch sets no text
            // fields itself.
            DatabaseHelper helper = dbHelper;
            helper.executor.execute(new DatabaseTask(helper, dateStr, new AdLoadHandler(this, 5), 6));
        } else {
            // Calculate totals from visible transactions
            double income = 0;
            // Amounts add up by isCashIn. For cash-in rows of 100 and 50 and a cash-out row of
            // 200, income is 150, expense 200 and balance -50.
            double expense = 0;
            for (Transaction transaction : visibleTransactions) {
                if (transaction.isCashIn) {
                    income += transaction.totalAmount;
                } else {
                    expense += transaction.totalAmount;
                }
            }
            double balance = income - expense;
            incomeText.setText(SettingsActivity.formatCurrency(this, income));
            expenseText.setText(SettingsActivity.formatCurrency(this, expense));
            balanceText.setText(SettingsActivity.formatCurrency(this, balance));
            // A balance of zero or more is shown in income green, and a negative one such as -50
            // in expense pink.
            int colorId = balance >= 0 ? R.color.income_green : R.color.expense_pink;
            balanceText.setTextColor(getResources().getColor(colorId));
        }
    }

    /**
     * The picker opens on the Date stored in the field's tag, or on today if the tag holds no
     * Date. The choice goes to DatePickListener with code 0.
     */
    public final void pickStartDate(TextView target) {
        Calendar calendar = Calendar.getInstance();
        if (target.getTag() instanceof Date) {
            calendar.setTime((Date) target.getTag());
        }
        // Calendar.MONTH is zero-based, which is the month numbering DatePickerDialog expects, so
        // it is passed through unchanged.
        new DatePickerDialog(new ContextThemeWrapper(this, R.style.AppTheme_DatePicker),
            new DatePickListener(this, calendar, target, 0),
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Same as pickStartDate, but DatePickListener gets code 1.
     */
    public final void pickEndDate(TextView target) {
        Calendar calendar = Calendar.getInstance();
        if (target.getTag() instanceof Date) {
            calendar.setTime((Date) target.getTag());
        }
        new DatePickerDialog(new ContextThemeWrapper(this, R.style.AppTheme_DatePicker),
            new DatePickListener(this, calendar, target, 1),
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Destroys the shown ad and empties and hides the container. Each step is wrapped in its own
     * try, so a failure in one does not skip the other.
     */
    public final void clearAdView() {
        if (loadedAd != null) {
            try {
                loadedAd.destroy();
                Log.d("SavedTxnActivity", "✅ Native ad destroyed successfully");
            } catch (Exception e) {
                Log.e("SavedTxnActivity", "❌ Error destroying native ad", e);
            }
            // loadedAd is cleared even when destroy throws, so the same ad is not destroyed twice.
            loadedAd = null;
        }

        // onDestroy calls this before it nulls adContainer and loadedAd, because this method reads
        // both.
        if (adContainer != null) {
            try {
                adContainer.removeAllViews();
                adContainer.setVisibility(View.GONE);
                Log.d("SavedTxnActivity", "✅ Native ad container cleaned up");
            } catch (Exception e) {
                Log.e("SavedTxnActivity", "❌ Error cleaning up ad container", e);
            }
        }
    }

    /**
     * Places the cached ad for this screen into adContainer. It returns without change if the
     * activity is closing or has no container or manager. With no network, no cached ad or an
     * exception, the container is hidden.
     */
    public static void showNativeAd(SavedTransactionActivity activity) {
        if (activity.isFinishing() || activity.isDestroyed() || activity.adContainer == null || activity.adManager == null) {
            Log.w("SavedTxnActivity", "Cannot display native ad - missing dependencies");
            return;
        }

        try {
            // The manager's own networkAvailable flag is checked, not the device network state.
            if (!activity.adManager.networkAvailable) {
                Log.w("SavedTxnActivity", "📵 Network disconnected - hiding ad container");
                activity.adContainer.setVisibility(View.GONE);
                return;
            }

            // The key "saved_transactions_activity" must match the one passed to loadNativeAd,
            // recordDisplay, pauseRefresh, resumeRefresh and cleanup, or this lookup finds
            // no ad.
            NativeAd ad = activity.adManager.nativeAds.get("saved_transactions_activity");

            if (ad != null) {
                // The ad currently in the container is destroyed and its views removed before the
                // new one is inflated.
                activity.clearAdView();
                LayoutInflater inflater = LayoutInflater.from(activity);
                if (inflater == null) {
                    Log.e("SavedTxnActivity", "LayoutInflater is null");
                    return;
                }

                // The ad layout is inflated with no parent and added to the container below.
                NativeAdView adView = (NativeAdView) inflater.inflate(R.layout.native_ad_layout, null);
                if (adView == null) {
                    Log.e("SavedTxnActivity", "Failed to inflate native ad layout");
                    return;
                }

                NativeAdManager.populateNativeAdView(adView, ad);
                activity.adContainer.removeAllViews();
                activity.adContainer.addView(adView);
                activity.adContainer.setVisibility(View.VISIBLE);
                // Storing the ad here lets clearAdView destroy it later and lets onResume show the
                // container again.
                activity.loadedAd = ad;
                // The display is recorded under the same screen key only after the view is
                // visible.
                activity.adManager.recordDisplay("saved_transactions_activity");

                Log.d("SavedTxnActivity", "📺 Native ad displayed successfully with smart timing tracking");
            } else {
                Log.d("SavedTxnActivity", "No cached ad available for display");
                if (activity.adContainer != null) {
                    activity.adContainer.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            // If any step above throws, the ad is hidden, not left half built.
            Log.e("SavedTxnActivity", "Error displaying native ad", e);
            if (activity.adContainer != null) {
                activity.adContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Goes straight to the superclass back handling, skipping this class's onBackPressed, so
     * neither the search collapse nor the interstitial runs again. navigateBack below does the
     * same.
     */
    public static void goBack(SavedTransactionActivity activity) {
        activity.superOnBackPressed();
    }

    public static void navigateBack(SavedTransactionActivity activity) {
        activity.superOnBackPressed();
    }

    /**
     * Turns the two dates into full-day bounds and submits a ReportTask. If either date is null,
     * it submits a LoadDenominationsTask with an AdLoadHandler of code 0 instead and returns.
     */
    public static void generatePdfReport(SavedTransactionActivity activity, Date startDate, Date endDate) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String startDateStr;
            String endDateStr;
            // Both dates are needed for a range. A single null sends the call to the other task,
            // even if the other date is set.
            if (startDate != null && endDate != null) {
                // Start date at 00:00:00
                Calendar startCal = Calendar.getInstance();
                startCal.setTime(startDate);
                // A start of the 3rd at 14:20 becomes "…-03 00:00:00", and an end on the 5th
                // becomes "…-05 23:59:59". The pattern has no milliseconds, so the 999 set below
                // does not appear in the string.
                startCal.set(Calendar.HOUR_OF_DAY, 0);
                startCal.set(Calendar.MINUTE, 0);
                startCal.set(Calendar.SECOND, 0);
                startCal.set(Calendar.MILLISECOND, 0);
                startDateStr = sdf.format(startCal.getTime());

                // End date at 23:59:59
                Calendar endCal = Calendar.getInstance();
                endCal.setTime(endDate);
                endCal.set(Calendar.HOUR_OF_DAY, 23);
                endCal.set(Calendar.MINUTE, 59);
                endCal.set(Calendar.SECOND, 59);
                endCal.set(Calendar.MILLISECOND, 999);
                endDateStr = sdf.format(endCal.getTime());
            } else {
                DatabaseHelper helper = activity.dbHelper;
                helper.executor.execute(new LoadDenominationsTask(helper, new AdLoadHandler(activity, 0), 0));
                return;
            }

            DatabaseHelper helper = activity.dbHelper;
            // CalculatorHistoryManager gets the same start and end strings as the ReportTask, with
            // code 1, and serves as its callback.
            CalculatorHistoryManager callback = new CalculatorHistoryManager(activity, startDateStr, endDateStr, 1);
            helper.executor.execute(new ReportTask(helper, startDateStr, endDateStr, callback, 0));

        } catch (Exception e) {
            // Any exception from the date handling or the task submission above is shown in a long
            // Toast with its message.
            Toast.makeText(activity, "Error generating PDF report: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onDestroy() {
        Log.d("SavedTxnActivity", "🔄 Starting onDestroy cleanup...");

        // The ad is destroyed first, while adContainer and loadedAd still hold values.
        clearAdView();

        if (adManager != null) {
            try {
                // Releases the manager's state for this screen under the same key used to load it.
                adManager.cleanup("saved_transactions_activity");
                Log.d("SavedTxnActivity", "✅ AdManager destroyed for screen");
            } catch (Exception e) {
                Log.e("SavedTxnActivity", "❌ Error destroying AdManager", e);
            }
        }

        try {
            InterstitialAdManager.getInstance().clearActivity();
            Log.d("SavedTxnActivity", "✅ InterstitialAdManager reset");
        } catch (Exception e) {
            Log.e("SavedTxnActivity", "❌ Error resetting InterstitialAdManager", e);
        }

        // After close, dbHelper is set to null, so nothing left in this instance can reach the
        // closed helper through the field.
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }

        if (transactionAdapter != null) {
            transactionAdapter = null;
        }

        if (visibleTransactions != null) {
            visibleTransactions.clear();
            visibleTransactions = null;
        }

        if (allTransactions != null) {
            allTransactions.clear();
            allTransactions = null;
        }

        if (searchView != null) {
            searchView.setOnQueryTextListener(null);
            searchView = null;
        }

        if (searchMenuItem != null) {
            searchMenuItem.setOnActionExpandListener(null);
            searchMenuItem = null;
        }

        // The fields are nulled only after the steps above that still use them. super.onDestroy
        // runs last.
        filterState = null;
        dateFormat = null;
        transactionList = null;
        emptyView = null;
        incomeText = null;
        expenseText = null;
        balanceText = null;
        adContainer = null;
        loadedAd = null;
        adManager = null;

        Log.d("SavedTxnActivity", "✅ onDestroy cleanup completed");
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();

        // The ad is hidden and its refresh paused while the screen is not in front. onResume
        // reverses both.
        if (adContainer != null) {
            adContainer.setVisibility(View.GONE);
        }

        if (adManager != null) {
            adManager.pauseRefresh("saved_transactions_activity");
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Attaches this activity to the shared interstitial manager each time it comes to the
        // front. onDestroy calls clearActivity on it.
        InterstitialAdManager.getInstance().attach(this);
        try {
            DatabaseHelper helper = dbHelper;
            // Submits a LoadDenominationsTask with an AdLoadHandler of code 4 on every resume. A
            // failure to submit shows a short Toast and does not stop the ad steps below.
            helper.executor.execute(new LoadDenominationsTask(helper, new AdLoadHandler(this, 4), 0));
        } catch (Exception e) {
            Toast.makeText(this, "Error loading transactions", Toast.LENGTH_SHORT).show();
        }

        if (adManager != null) {
            // Restarts refresh for this screen's key. Results go to AdLoadHandler with code 3.
            adManager.resumeRefresh("saved_transactions_activity",
                new AdLoadHandler(this, 3));
        }

        // The container is shown again only if an ad was placed earlier, which undoes the hide in
        // onPause.
        if (adContainer != null && loadedAd != null) {
            adContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        Log.d("SavedTxnActivity", "🔄 onStop - Early ad cleanup");

        // The container is hidden only when an ad is set. Refresh is paused under the same key
        // whether or not one is set, repeating the pause from onPause.
        if (loadedAd != null) {
            try {
                if (adContainer != null) {
                    adContainer.setVisibility(View.GONE);
                }
                Log.d("SavedTxnActivity", "✅ Ad container hidden in onStop");
            } catch (Exception e) {
                Log.e("SavedTxnActivity", "❌ Error in onStop ad cleanup", e);
            }
        }

        if (adManager != null) {
            try {
                adManager.pauseRefresh("saved_transactions_activity");
                Log.d("SavedTxnActivity", "✅ Ad refresh paused in onStop");
            } catch (Exception e) {
                Log.e("SavedTxnActivity", "❌ Error pausing ad refresh in onStop", e);
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // While the search field is expanded, back only collapses it and the screen stays open.
        if (searchView != null && !searchView.isIconified()) {
            searchView.setIconified(true);
            return;
        }

        // In other cases back asks the interstitial manager to show its "activity_return" ad with
        // an AdLoadHandler of code 1. This method never calls super.onBackPressed, so the screen
        // is not closed here.
        InterstitialAdManager instance = InterstitialAdManager.getInstance();
        instance.attach(this);
        instance.showInterstitial(
            "activity_return", new AdLoadHandler(this, 1));
    }

    // Gives the static helpers above access to the superclass back handling
    private void superOnBackPressed() {
        // Static helpers cannot call super on an instance, so goBack and navigateBack go through
        // this private method.
        super.onBackPressed();
    }
}

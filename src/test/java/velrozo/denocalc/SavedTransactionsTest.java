/*
 * Exercises the saved transactions screen: loading and ordering, the totals bar, search, the
 * income and expense items, the date filter dialog, PDF reports shared through a chooser, back
 * handling, and the upgrade of older database files. Tests seed rows straight into the
 * transactions table with save, then open the screen from the cash counter's Saved button through
 * open, which builds the activity from the intent the app fired and waits until the totals are
 * filled. Because the list and totals load asynchronously, a test that needs to know a reload is
 * done blanks incomeText first and waits with loaded until it is refilled. Menu actions go through
 * onOptionsItemSelected, and each dialog is fetched as the latest one shown.
 */
package velrozo.denocalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.welrora.data.DatabaseHelper;

import com.google.android.material.navigation.NavigationView;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import model.Transaction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The saved transactions screen, reached from the cash counter's "Saved" button or the drawer. */
@RunWith(RobolectricTestRunner.class)
public class SavedTransactionsTest {

    /** Stores one transaction through the app's DatabaseHelper, dated "yyyy-MM-dd HH:mm:ss". */
    private static void save(String id, String when, double amount, boolean in, String person, String mobile, String note) {
        // Column names are those of the app's transactions table; the cash-in flag is stored as 1
        // or 0, and null name, mobile or note are stored as null, which the rows show as
        // placeholders.
        ContentValues row = new ContentValues();
        row.put("id", id);
        row.put("date_time", when);
        row.put("total_amount", amount);
        row.put("is_cash_in", in ? 1 : 0);
        row.put("person_name", person);
        row.put("mobile_number", mobile);
        row.put("note", note);
        // The row is inserted behind any open screen's back, so a screen already showing sees it
        // only after a reload.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("transactions", null, row);
    }

    private static String daysAgo(int days) {
        // Counting back from the current moment and formatting with the app's own DATE_FORMAT
        // gives stored dates in the same form as the app's; 0 days gives the current moment.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -days);
        return DatabaseHelper.DATE_FORMAT.format(day.getTime());
    }

    /** From the app's start: the cash counter's "Saved" button, then the list load and the totals. */
    private static ActivityController<SavedTransactionActivity> open() throws Exception {
        Screens.startFromLauncher().findViewById(R.id.resetTransactionButton).performClick();
        // The intent the button fired is checked to name the saved screen and then used to build
        // it, so the activity gets the app's own extras; setup runs it through create, start and
        // resume.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SavedTransactionActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SavedTransactionActivity> controller = Robolectric.buildActivity(SavedTransactionActivity.class, intent).setup();
        loaded(controller.get());
        return controller;
    }

    /** Waits for the totals bar, which the app fills last, after the list. */
    private static void loaded(SavedTransactionActivity screen) throws InterruptedException {
        // Only a reliable signal when incomeText was blanked before the reload; otherwise old
        // totals would already pass the check.
        Screens.waitFor(() -> screen.incomeText.length() > 0);
    }

    private static Menu menu(SavedTransactionActivity screen) {
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
    }

    private static List<String> names(SavedTransactionActivity screen) {
        List<String> names = new ArrayList<>();
        for (Transaction t : screen.visibleTransactions) {
            names.add(t.id);
        }
        return names;
    }

    private static String money(double amount) {
        // Expected amounts go through the app's own formatter, so they match whatever currency
        // settings are in force.
        return SettingsActivity.formatCurrency(RuntimeEnvironment.getApplication(), amount);
    }

    private static int color(int id) {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), id);
    }

    private static void assertTotals(SavedTransactionActivity screen, double in, double out, int balanceColor) {
        assertEquals(money(in), screen.incomeText.getText().toString());
        assertEquals(money(out), screen.expenseText.getText().toString());
        // The balance is income minus expense, so 100 in and 250 out must show -150, and its
        // colour is checked from the given resource.
        assertEquals(money(in - out), screen.balanceText.getText().toString());
        assertEquals(color(balanceColor), screen.balanceText.getCurrentTextColor());
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // The idle runs what the click posted, so list and totals changes made on the main thread
        // are in place afterwards.
        ShadowLooper.idleMainLooper();
    }

    /** Taps a date field and picks the day in the date picker it opens. */
    private static void pick(View field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months are zero-based, as the JANUARY constants passed in make plain;
        // updateDate sets the picker and the positive button delivers the date to the field's
        // listener.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static AlertDialog dialogFor(SavedTransactionActivity screen, int item) {
        screen.onOptionsItemSelected(menu(screen).findItem(item));
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void listShowsEveryTransactionNewestFirstAndReloadsOnResume() throws Exception {
        ActivityController<SavedTransactionActivity> controller = open();
        SavedTransactionActivity screen = controller.get();
        // On an empty database the empty view shows and the adapter has no items.
        assertEquals(View.VISIBLE, screen.emptyView.getVisibility());
        assertEquals(0, screen.transactionList.getAdapter().getItemCount());

        save("old", "2024-01-02 10:00:00", 1500, true, "Ali", null, "rent");
        save("new", "2024-03-04 18:30:00", 250, false, null, null, null);
        // Blanking the income text before pause and resume lets loaded tell when the reload
        // brought on by resume is done; the extra second of idle lets the list's own updates run.
        screen.incomeText.setText("");
        controller.pause().resume();
        loaded(screen);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Rows are ordered by their stored date, latest first, so "new" comes before "old".
        assertEquals(List.of("new", "old"), names(screen));
        assertEquals(View.GONE, screen.emptyView.getVisibility());

        RecyclerView list = screen.transactionList;
        // Measuring and laying out the list makes its first two children exist. The newest row
        // shows 250 in the cash-out colour, its date as two-digit day, short month name, year and
        // time, and the placeholder texts for its null name and note.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        View newest = list.getChildAt(0);
        TextView amount = newest.findViewById(R.id.text_tx_amount);
        assertEquals(money(250), amount.getText().toString());
        assertEquals(color(R.color.cash_out_color), amount.getCurrentTextColor());
        assertEquals("04 Mar 2024, 18:30", ((TextView) newest.findViewById(R.id.text_tx_date)).getText().toString());
        assertEquals(screen.getString(R.string.placeholder_name), ((TextView) newest.findViewById(R.id.text_tx_name)).getText().toString());
        assertEquals(screen.getString(R.string.placeholder_note), ((TextView) newest.findViewById(R.id.text_tx_note)).getText().toString());
        View oldest = list.getChildAt(1);
        assertEquals("Ali", ((TextView) oldest.findViewById(R.id.text_tx_name)).getText().toString());
        assertEquals("rent", ((TextView) oldest.findViewById(R.id.text_tx_note)).getText().toString());
        assertEquals(color(R.color.cash_in_color), ((TextView) oldest.findViewById(R.id.text_tx_amount)).getCurrentTextColor());

        // Tapping a row opens that transaction's detail screen.
        newest.performClick();
        // The detail screen is given the row's id under the extra_transaction_id key.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TransactionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("new", detail.getStringExtra("extra_transaction_id"));
    }

    /** A database file as an older version of the app left it, with denominations and transactions in that version's form. */
    private static SQLiteDatabase olderFile(int version) {
        // Creates the file at the path the app's helper uses, with tables lacking the columns
        // added later, one denomination 500 with id 1 and one transaction "kept". setVersion
        // stamps the file's user version, so the helper sees an older version and runs its
        // upgrade.
        File file = RuntimeEnvironment.getApplication().getDatabasePath("cash_counter.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE denominations(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, value REAL, visible INTEGER DEFAULT 1)");
        db.execSQL("INSERT INTO denominations(name, value) VALUES ('500', 500)");
        db.execSQL("CREATE TABLE transactions(id TEXT PRIMARY KEY, date_time TEXT, total_amount REAL, is_cash_in INTEGER)");
        db.execSQL("INSERT INTO transactions VALUES ('kept', '2024-01-02 10:00:00', 1000, 1)");
        db.setVersion(version);
        return db;
    }

    @Test
    public void olderDatabaseIsUpgradedWithItsTransactionsOrLeftAsItWas() throws Exception {
        SQLiteDatabase v2 = olderFile(2);
        // The version 2 link table refers to denomination id 1; after the upgrade the linked row
        // carries the name "500" and its count of 2, and the transaction survives.
        v2.execSQL("CREATE TABLE transaction_denominations(id INTEGER PRIMARY KEY AUTOINCREMENT, transaction_id TEXT, denomination_id INTEGER, count INTEGER)");
        v2.execSQL("INSERT INTO transaction_denominations(transaction_id, denomination_id, count) VALUES ('kept', 1, 2)");
        v2.close();
        SavedTransactionActivity screen = open().get();
        assertEquals(List.of("kept"), names(screen));
        try (Cursor c = screen.dbHelper.getReadableDatabase().rawQuery("SELECT denomination_name, count FROM transaction_denominations", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("500", c.getString(0));
            assertEquals(2, c.getInt(1));
        }

        // A step that fails, here on a version 3 file without its denomination rows, rolls the whole upgrade back.
        RuntimeEnvironment.getApplication().deleteDatabase("cash_counter.db");
        olderFile(3).close();
        try {
            // getWritableDatabase is what runs the upgrade; it must throw, and the file opened
            // read-only afterwards still reports version 3, so nothing of the failed upgrade was
            // kept.
            new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
            fail("the upgrade failed");
        } catch (SQLiteException expected) {
        }
        SQLiteDatabase file = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("cash_counter.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(3, file.getVersion());
        file.close();
    }

    @Test
    public void totalsBarShowsIncomeExpenseAndBalanceFromTheDatabase() throws Exception {
        save("a", "2024-01-02 10:00:00", 100, true, null, null, null);
        save("b", "2024-01-03 10:00:00", 250, false, null, null, null);
        SavedTransactionActivity screen = open().get();
        // 100 in and 250 out gives a balance of -150 in the expense colour; adding 400 in makes it
        // 500 and 250 with 250 left, now in the income colour.
        assertTotals(screen, 100, 250, R.color.expense_color);

        save("c", "2024-01-04 10:00:00", 400, true, null, null, null);
        screen.incomeText.setText("");
        // updateTotals reloads only the totals, so blanking incomeText before it makes loaded wait
        // for the new figures.
        screen.updateTotals();
        loaded(screen);
        assertTotals(screen, 500, 250, R.color.income_color);

        // Up (the toolbar's arrow) finishes the screen.
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        // The up arrow is an ImageButton child of the toolbar, so clicking every ImageButton child
        // reaches it.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(screen.isFinishing());
    }

    @Test
    public void searchFiltersRowsByTheirTextAndCollapsingClearsIt() throws Exception {
        save("name", "2024-01-02 10:00:00", 10, true, "Ali Khan", null, null);
        save("note", "2024-01-03 10:00:00", 20, true, null, null, "gift from ALI");
        save("mobile", "2024-01-04 10:00:00", 30, false, "Bea", "98765", "rent");
        SavedTransactionActivity screen = open().get();
        android.view.MenuItem search = menu(screen).findItem(R.id.action_search);
        search.expandActionView();
        SearchView view = (SearchView) search.getActionView();

        // The match ignores case: "ali" hits the person name of row "name" and the upper-case note
        // of row "note", not the third row, and the two stay newest first. "9876" matches part of
        // a mobile number, and a query matching nothing shows the empty view.
        view.setQuery("ali", false);
        assertEquals(List.of("note", "name"), names(screen));
        view.setQuery("9876", false);
        assertEquals(List.of("mobile"), names(screen));
        view.setQuery("nobody", false);
        assertTrue(names(screen).isEmpty());
        assertEquals(View.VISIBLE, screen.emptyView.getVisibility());

        // Collapsing the search clears the stored query and restores all three rows newest first.
        search.collapseActionView();
        assertEquals("", screen.filterState.query);
        assertEquals(List.of("mobile", "note", "name"), names(screen));
    }

    @Test
    public void incomeAndExpenseItemsFilterTheRowsAndTheTotals() throws Exception {
        save("in", "2024-01-02 10:00:00", 300, true, null, null, null);
        save("out", "2024-01-03 10:00:00", 120, false, null, null, null);
        SavedTransactionActivity screen = open().get();
        Menu menu = menu(screen);

        // The income item keeps only cash-in rows and the totals count only them, 300 and 0, with
        // the balance in the income_green colour, a different resource from the unfiltered
        // income_color; the item is shown checked.
        screen.onOptionsItemSelected(menu.findItem(R.id.sort_income));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("in"), names(screen));
        assertTotals(screen, 300, 0, R.color.income_green);
        assertTrue(menu(screen).findItem(R.id.sort_income).isChecked());

        screen.onOptionsItemSelected(menu(screen).findItem(R.id.sort_expense));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("out"), names(screen));
        // The expense item keeps only 120 out, with the balance in expense_pink.
        assertTotals(screen, 0, 120, R.color.expense_pink);

        // The all item reloads asynchronously, unlike the two single-kind items checked after a
        // plain idle, so incomeText is blanked and waited on. Both rows come back and the totals
        // are 300 and 120, a balance of 180 in income_color.
        screen.incomeText.setText("");
        screen.onOptionsItemSelected(menu(screen).findItem(R.id.sort_all));
        loaded(screen);
        assertEquals(List.of("out", "in"), names(screen));
        assertTotals(screen, 300, 120, R.color.income_color);
        assertTrue(menu(screen).findItem(R.id.sort_all).isChecked());
    }

    @Test
    public void filterDialogSetsKeepsAndClearsTheDateFilter() throws Exception {
        save("now", daysAgo(0), 10, true, null, null, null);
        save("jan15", "2024-01-15 12:00:00", 20, true, null, null, null);
        save("jan25", "2024-01-25 12:00:00", 30, true, null, null, null);
        SavedTransactionActivity screen = open().get();

        AlertDialog dialog = dialogFor(screen, R.id.action_filter);
        View range = dialog.findViewById(R.id.customDateRangeLayout);
        // The custom range fields stay hidden until the custom choice is checked.
        assertEquals(View.GONE, range.getVisibility());
        ((RadioGroup) dialog.findViewById(R.id.filterGroup)).check(R.id.filterCustom);
        assertEquals(View.VISIBLE, range.getVisibility());
        pick(dialog.findViewById(R.id.startDateText), 2024, Calendar.JANUARY, 10);
        pick(dialog.findViewById(R.id.endDateText), 2024, Calendar.JANUARY, 20);
        // The field shows its picked date as four-digit year, month and day; the chosen range
        // holds only the "jan15" row, so its 20 alone makes up the totals.
        assertEquals("2024-01-10", ((TextView) dialog.findViewById(R.id.startDateText)).getText().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("jan15"), names(screen));
        assertTotals(screen, 20, 0, R.color.income_green);

        // Reopened, the dialog shows the kept range; Cancel leaves the filter as it is.
        dialog = dialogFor(screen, R.id.action_filter);
        assertEquals(R.id.filterCustom, ((RadioGroup) dialog.findViewById(R.id.filterGroup)).getCheckedRadioButtonId());
        assertEquals("2024-01-20", ((TextView) dialog.findViewById(R.id.endDateText)).getText().toString());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of("jan15"), names(screen));
        // The kept filter kind is 4, the value the custom choice stores, and Cancel left both it
        // and the rows untouched.
        assertEquals(4, screen.filterState.dateFilter);

        // Clear resets the date filter.
        dialog = dialogFor(screen, R.id.action_filter);
        // Clear reloads all rows asynchronously, hence the blanked incomeText and the wait, and
        // leaves no custom start.
        screen.incomeText.setText("");
        click(dialog, DialogInterface.BUTTON_NEUTRAL);
        loaded(screen);
        assertEquals(List.of("now", "jan25", "jan15"), names(screen));
        assertEquals(null, screen.filterState.customStart);
    }

    @Test
    public void eachDateFilterKeepsItsDays() throws Exception {
        save("today", daysAgo(0), 1, true, null, null, null);
        save("5days", daysAgo(5), 1, true, null, null, null);
        save("40days", daysAgo(40), 1, true, null, null, null);
        SavedTransactionActivity screen = open().get();
        // A row five days old falls in the current month only when today is past the 5th, so the
        // month case expects two rows or one. Each case lists the radio, the filter kind and the
        // rows kept.
        boolean fiveDaysIsThisMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) > 5;
        int[][] cases = { // radio, date filter, rows kept
            {R.id.filterToday, 1, 1}, {R.id.filterThisWeek, 2, 2},
            {R.id.filterThisMonth, 3, fiveDaysIsThisMonth ? 2 : 1}, {R.id.filterAll, 0, 3}};
        for (int[] c : cases) {
            AlertDialog dialog = dialogFor(screen, R.id.action_filter);
            ((RadioGroup) dialog.findViewById(R.id.filterGroup)).check(c[0]);
            // The filter kind is set as soon as the radio is checked, before the positive button
            // applies it.
            assertEquals(c[1], screen.filterState.dateFilter);
            click(dialog, DialogInterface.BUTTON_POSITIVE);
            assertEquals(c[2], screen.visibleTransactions.size());
        }
        // Newest first, so the row dated today leads the list left by the last case.
        assertEquals("today", screen.visibleTransactions.get(0).id);
    }

    @Test
    public void reportOfTheCurrentScreenIsWrittenAndShared() throws Exception {
        save("a", "2024-01-02 10:00:00", 100, true, "Ali", null, "rent");
        SavedTransactionActivity screen = open().get();
        AlertDialog dialog = dialogFor(screen, R.id.action_report);
        // The positive button with the dialog's starting choice builds a report of all
        // transactions; the dialog closes and the success toast comes once the work off the main
        // thread ends.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        Screens.waitFor(() -> "PDF report generated successfully".equals(ShadowToast.getTextOfLatestToast()));

        // The latest dialog is now the progress dialog titled "Generating Report", already
        // dismissed when the report was done.
        AlertDialog progress = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Generating Report", ((TextView) progress.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertFalse(progress.isShowing());
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", send.getType());
        // The send intent carries the PDF type and a read grant, so the app chosen can open the
        // file's content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("velrozo.denocalc.fileprovider", uri.getAuthority());
        // The URI's last segment is the file name inside the app's external Documents folder; it
        // must be CashBook_Report_, eight digits, an underscore and six digits.
        File file = new File(screen.getExternalFilesDir("Documents"), uri.getLastPathSegment());
        assertTrue(file.getName().matches("CashBook_Report_\\d{8}_\\d{6}\\.pdf"));
        // Page 1's text begins with the title and "All Transactions"; a row reads its day as day,
        // month and four-digit year with time, the name, the note, the amount under in, a dash
        // under out, and the running balance.
        String text = PdfTextExtractor.getTextFromPage(new PdfReader(file.getPath()), 1);
        assertTrue(text.startsWith("Cash Book Report\nAll Transactions"));
        assertTrue(text.contains("02/01/2024 10:00 Ali rent " + money(100) + " - " + money(100)));
        assertTrue(text.contains("Generated by"));
    }

    @Test
    public void rangeReportChecksItsDatesAndRunsTheBalanceInTimeOrder() throws Exception {
        save("before", "2024-01-01 09:00:00", 1000, true, null, null, null);
        save("in", "2024-01-10 10:00:00", 200, true, "Ali", null, null);
        save("out", "2024-01-12 11:00:00", 50, false, null, null, "tea");
        save("after", "2024-02-01 09:00:00", 999, true, null, null, null);
        SavedTransactionActivity screen = open().get();
        AlertDialog dialog = dialogFor(screen, R.id.action_report);
        ((RadioGroup) dialog.findViewById(R.id.dateRangeRadioGroup)).check(R.id.radioDateRange);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dateRangeLayout).getVisibility());
        View start = dialog.findViewById(R.id.startDateText);
        View end = dialog.findViewById(R.id.endDateText);
        pick(start, 2024, Calendar.JANUARY, 20);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Please select both start and end dates", ShadowToast.getTextOfLatestToast());
        pick(end, 2024, Calendar.JANUARY, 5);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Start date cannot be after end date", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // The report's date pickers leave the list's filter alone.
        assertEquals(null, screen.filterState.customStart);

        // The range holds the in and out rows. The earlier 1000 becomes the previous balance, the
        // balance runs 1000 plus 200 to 1200, then less 50 to 1150, the closing figure, and the
        // later row's date never appears.
        pick(start, 2024, Calendar.JANUARY, 5);
        pick(end, 2024, Calendar.JANUARY, 31);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        Screens.waitFor(() -> "PDF report generated successfully".equals(ShadowToast.getTextOfLatestToast()));
        Uri uri = ((Intent) shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        String text = PdfTextExtractor.getTextFromPage(
                new PdfReader(new File(screen.getExternalFilesDir("Documents"), uri.getLastPathSegment()).getPath()), 1);
        assertTrue(text.contains("From 05/01/2024 to 31/01/2024"));
        assertTrue(text.contains("Previous Balance " + money(1000)));
        assertTrue(text.contains("Closing Balance " + money(1150)));
        int first = text.indexOf("10/01/2024 10:00 Ali - " + money(200) + " - " + money(1200));
        int second = text.indexOf("12/01/2024 11:00 - tea - " + money(50) + " " + money(1150));
        // indexOf gives -1 for a missing line, so both must be found and the earlier dated row
        // must come first.
        assertTrue(first > 0 && second > first);
        assertFalse(text.contains("01/02/2024"));
    }

    @Test
    public void backClosesTheSearchFirstThenLeaves() throws Exception {
        MainActivity main = Screens.startFromLauncher();
        NavigationView drawer = main.findViewById(R.id.navigation_view);
        // This time the screen is reached from the drawer, and its ad container stays gone.
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_saved_transactions));
        SavedTransactionActivity screen = Screens.next(SavedTransactionActivity.class);
        assertEquals(View.GONE, screen.findViewById(R.id.adContainer).getVisibility());
        android.view.MenuItem search = menu(screen).findItem(R.id.action_search);
        search.expandActionView();
        // With the search open, the first back press only collapses it and the screen stays; the
        // second one finishes it.
        screen.onBackPressed();
        assertTrue(((SearchView) search.getActionView()).isIconified());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}

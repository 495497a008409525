/*
 * Exercises the cash counter page, which is page 0 of the main screen, by typing into its fields
 * and reading its public views, and follows its actions into other screens. start() launches the
 * app and waits until the denomination rows exist. Counts are then typed into rows located with
 * countBox. Saving, sharing and contact lookup happen off the main thread. Those tests poll with
 * Screens.waitFor and then inspect the intents recorded by the shadow application, the
 * transactions the page wrote through DatabaseHelper, or files in the external Documents folder.
 * Boolean preferences written with setPref change which sections show, and they take effect on the
 * page's next resume.
 */
package velrozo.denocalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.viewpager2.widget.ViewPager2;

import app.calculator.WelroRaFragment;
import app.database.task.MainPagerAdapter;
import app.welrora.data.DatabaseHelper;
import app.welrora.data.LoadDenominationsTask;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The cash counter page (page 0 of the main screen), reached from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class CashCounterTest {

    /**
     * Set by start() for each test.
     */
    private MainActivity main;
    /**
     * The pager's first fragment, read directly so tests reach its fields without finding views.
     */
    private WelroRaFragment page;

    private void start() throws Exception {
        main = Screens.startFromLauncher();
        ViewPager2 pager = main.findViewById(R.id.view_pager);
        page = (WelroRaFragment) ((MainPagerAdapter) pager.getAdapter()).fragments.get(0);
        // The rows arrive from a load that finishes after the activity is up. Reading rows any
        // earlier would find none.
        Screens.waitFor(() -> page.denominationList.getChildCount() > 0);
    }

    /**
     * The shadow application records started activity intents and lets tests grant permissions.
     */
    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    private static String str(TextView view) {
        return view.getText().toString();
    }

    private static String text(View parent, int id) {
        return str(parent.findViewById(id));
    }

    /** The count box of the row showing the given denomination. */
    private EditText countBox(String name) {
        for (int i = 0; i < page.denominationList.getChildCount(); i++) {
            View row = page.denominationList.getChildAt(i);
            if (text(row, 2131296877).equals(name)) {
                return row.findViewById(2131296505);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private void menu(int id) {
        // Calls the activity's handler directly with the toolbar's menu item and fails if the
        // handler reports it unhandled.
        assertTrue(main.onOptionsItemSelected(main.toolbar.getMenu().findItem(id)));
    }

    private static void clickDialog(int button) {
        // Always clicks a button of the most recent alert dialog, then idles so the click's posted
        // effects run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void setPref(int key, boolean value) {
        // commit writes synchronously, so the page sees the value on its next resume.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(RuntimeEnvironment.getApplication().getString(key), value).commit();
    }

    private static Intent waitForStart() throws InterruptedException {
        // Polling uses peek so the intent stays queued until it is taken here.
        Screens.waitFor(() -> app().peekNextStartedActivity() != null);
        return app().getNextStartedActivity();
    }

    @Test
    public void countsUpdateTheRowAndTheTotals() throws Exception {
        start();
        // Rows run from 2000 at index 0 to 1 at index 9.
        assertEquals("2000", text(page.denominationList.getChildAt(0), 2131296877));
        assertEquals("1", text(page.denominationList.getChildAt(9), 2131296877));
        // 3 × 500 puts 1,500 on that row. 3 + 2 gives 5 notes. 1500 + 2 × 20 = 1,540 in total.
        countBox("500").setText("3");
        countBox("20").setText("2");
        assertEquals("1,500", text((View) countBox("500").getParent(), 2131296908));
        assertEquals("5 notes", str(page.totalCountText));
        assertEquals("1,540", str(page.totalAmountText));
        // A fractional count is not accepted: the box is left empty and the 20 row drops out of
        // the total, leaving 1,500.
        countBox("20").setText("1.5");
        assertEquals("", str(countBox("20")));
        assertEquals("1,500", str(page.totalAmountText));
    }

    @Test
    public void receivedCashAndOnlineAmountsFeedTheTotalAndBalance() throws Exception {
        // Cashbook mode must be on before start() for the received, cash and online inputs to take
        // part.
        setPref(R.string.pref_cashbook_mode, true);
        start();
        countBox("100").setText("10");
        page.cashAmountInput.setText("250");
        page.onlineAmountInput.setText("50");
        // 10 × 100 + 250 cash + 50 online = 1,300.
        assertEquals("1,300", str(page.totalAmountText));
        StringBuilder balances = new StringBuilder(str(page.balanceText));
        // Against 1300: 1000 is 300 lower, 1300.5 is higher by 0.50 with two decimals, 1300
        // balances, and the non-number x gives the same prompt as the empty field.
        for (String received : new String[]{"1000", "1300.5", "1300", "x"}) {
            page.receivedAmountInput.setText(received);
            balances.append(" | ").append(str(page.balanceText));
        }
        assertEquals("Enter received amount | Lower by 300 | Higher by 0.50 | Balanced | Enter received amount", balances.toString());
    }

    /** Stands in for the system contacts: one phone entry, found by the name filter. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Matches only a display-name LIKE selection with the argument %avi%, so the page must
         * wrap the typed text in % on both sides. Each row has three values, so the page's
         * projection must name exactly three columns or MatrixCursor.addRow fails.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (selection.equals(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " LIKE ?") && args[0].equals("%avi%")) {
                cursor.addRow(new Object[]{7, "Ravi Kumar", "98765 43210"});
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void pickingASuggestedContactFillsNameAndNumber() throws Exception {
        // The provider is registered under the contacts authority and the permission is granted
        // before start(), so the page sets up its suggestion adapter.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        app().grantPermissions(Manifest.permission.READ_CONTACTS);
        start();
        Screens.waitFor(() -> page.contactNameInput.getAdapter() != null);
        page.contactNameInput.requestFocus();
        page.contactNameInput.setText("avi");
        // Filtering runs the query in the background, so the test waits for the one match before
        // showing the drop-down.
        Screens.waitFor(() -> page.contactNameInput.getAdapter().getCount() == 1);
        page.contactNameInput.showDropDown();
        ShadowLooper.idleMainLooper();
        page.contactNameInput.setListSelection(0);
        // Completing the suggestion fills the name field with the contact's name and the reference
        // field with the phone number.
        page.contactNameInput.performCompletion();
        assertEquals("Ravi Kumar 98765 43210", str(page.contactNameInput) + " " + str(page.referenceInput));
    }

    /** Taps the contacts icon, Allow on the rationale, then the system answers the permission request. */
    private void askAndAnswer(int result, boolean rationale) {
        // An up event one pixel inside the field's right edge, near its top.
        page.contactNameInput.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, page.contactNameInput.getRight() - 1, 1, 0));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // The permission request arrives as a started activity carrying the requested names.
        Intent ask = app().getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        String[] names = ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertEquals(Manifest.permission.READ_CONTACTS, names[0]);
        // The rationale flag is set before the result is delivered, because the page reads it
        // while handling the denial.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(names[0], rationale);
        if (result == PackageManager.PERMISSION_GRANTED) {
            app().grantPermissions(names[0]);
        }
        // Delivers the system's answer as an activity result with the request's names and one
        // result per name.
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void withoutContactsPermissionTheRationaleRequestAndSettingsFlowRun() throws Exception {
        start();
        Screens.waitFor(() -> page.contactNameInput.getOnFocusChangeListener() != null);
        // Without the permission no suggestion adapter is attached.
        assertEquals(null, page.contactNameInput.getAdapter());
        // Focusing the field asks through a dialog first. Declining it gives the denied toast.
        page.contactNameInput.requestFocus();
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Contacts permission denied", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // Denial while a rationale may still be shown only repeats the toast.
        askAndAnswer(PackageManager.PERMISSION_DENIED, true);
        assertEquals("Contacts permission denied", ShadowToast.getTextOfLatestToast());

        // Denial with no rationale leads to a dialog whose positive button opens the app's
        // settings page for this package.
        askAndAnswer(PackageManager.PERMISSION_DENIED, false);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        Intent settings = app().getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:velrozo.denocalc", settings.getDataString());

        // Granting attaches a cursor adapter for suggestions.
        askAndAnswer(PackageManager.PERMISSION_GRANTED, false);
        assertTrue(page.contactNameInput.getAdapter() instanceof SimpleCursorAdapter);
    }

    @Test
    public void cashInSavesTheTransactionAndOpensTheCompleteScreen() throws Exception {
        start();
        // Total 2 × 500 + 3 × 10 = 1,030. The received 1000 is stored as teller_balance.
        countBox("500").setText("2");
        countBox("10").setText("3");
        page.contactNameInput.setText("Ravi Kumar");
        page.referenceInput.setText("98765");
        page.customerNameInput.setText("rent");
        page.receivedAmountInput.setText("1000");
        page.primaryButton.performClick();
        // The transaction id comes from the completion intent and is used to find the saved rows.
        Intent started = waitForStart();
        assertEquals(TransactionCompleteActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("extra_is_success", false));
        String[] id = {started.getStringExtra("extra_transaction_id")};
        // try-with-resources closes both cursors and the helper even if an assertion fails.
        try (DatabaseHelper db = new DatabaseHelper(main);
             Cursor tx = db.getReadableDatabase().rawQuery("SELECT total_amount, is_cash_in, person_name, mobile_number, note,"
                     + " teller_balance FROM transactions WHERE id = ?", id);
             Cursor rows = db.getReadableDatabase().rawQuery("SELECT denomination_value, count FROM transaction_denominations"
                     + " WHERE transaction_id = ? ORDER BY denomination_value", id)) {
            assertTrue(tx.moveToFirst());
            assertEquals(1030.0, tx.getDouble(0), 0);
            assertEquals(1, tx.getInt(1));
            assertEquals("Ravi Kumar|98765|rent", tx.getString(2) + "|" + tx.getString(3) + "|" + tx.getString(4));
            assertEquals(1000.0, tx.getDouble(5), 0);
            // One row per denomination with a count, ordered by value, so the 10 × 3 row comes
            // first.
            assertEquals(2, rows.getCount());
            rows.moveToFirst();
            assertEquals(10.0, rows.getDouble(0), 0);
            assertEquals(3, rows.getInt(1));
        }
    }

    @Test
    public void cashOutNeedsACountOrAnAmount() throws Exception {
        start();
        // With no counts and no amounts, cash out shows a toast and starts nothing.
        page.secondaryButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Please enter at least one denomination, cash amount, or online amount", ShadowToast.getTextOfLatestToast());
        assertEquals(null, app().getNextStartedActivity());

        page.onlineAmountInput.setText("300");
        page.secondaryButton.performClick();
        Intent started = waitForStart();
        String[] id = {started.getStringExtra("extra_transaction_id")};
        try (DatabaseHelper db = new DatabaseHelper(main);
             Cursor tx = db.getReadableDatabase().rawQuery("SELECT online_amount, cash_amount,"
                     + " (SELECT COUNT(*) FROM transaction_denominations) FROM transactions WHERE id = ?", id)) {
            assertTrue(tx.moveToFirst());
            assertEquals("300.0 0.0 0", tx.getDouble(0) + " " + tx.getDouble(1) + " " + tx.getInt(2));
        }
        // The complete screen shows it as cash out, with placeholders for the missing party.
        View done = Robolectric.buildActivity(TransactionCompleteActivity.class, started).setup().get().getWindow().getDecorView();
        Screens.waitFor(() -> text(done, R.id.primary_text).length() > 0);
        // Missing name, reference and date fields show as N/A, ? and N/A, and cash out uses the
        // down arrow.
        assertEquals("300 Cash Out N/A ? N/A", text(done, R.id.primary_text) + " " + text(done, R.id.secondary_text) + " "
                + text(done, R.id.value_text) + " " + text(done, R.id.reference_text) + " " + text(done, R.id.date_text));
        assertEquals(R.drawable.ic_arrow_down, shadowOf(((ImageView) done.findViewById(R.id.icon_image)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void completeScreenShowsTheSavedTransactionAndItsButtonsWork() throws Exception {
        start();
        countBox("500").setText("2");
        page.contactNameInput.setText("ravi kumar");
        page.referenceInput.setText("98765 43210");
        page.primaryButton.performClick();
        // Peeked rather than taken, so the intent stays for Screens.next and can later rebuild a
        // second screen.
        Screens.waitFor(() -> app().peekNextStartedActivity() != null);
        Intent intent = app().peekNextStartedActivity();
        TransactionCompleteActivity screen = Screens.next(TransactionCompleteActivity.class);
        View shown = screen.getWindow().getDecorView();
        Screens.waitFor(() -> text(shown, R.id.primary_text).length() > 0);
        // The six fields are expected in the order status, primary, secondary, value, reference,
        // date.
        assertEquals("Transaction Complete 1,000 Cash In ravi kumar RK 98765 43210", text(shown, R.id.status_text) + " "
                + text(shown, R.id.primary_text) + " " + text(shown, R.id.secondary_text) + " " + text(shown, R.id.value_text)
                + " " + text(shown, R.id.reference_text) + " " + text(shown, R.id.date_text));
        assertEquals(R.drawable.ic_arrow_up, shadowOf(((ImageView) screen.findViewById(R.id.icon_image)).getDrawable()).getCreatedFromResId());
        // The label holds a two-digit day, a three-letter month, the year and a 12-hour time,
        // accepting either case of AM/PM.
        assertTrue(text(shown, R.id.label_text).matches("\\d\\d \\w{3} \\d{4} at \\d\\d:\\d\\d (AM|PM|am|pm)"));

        // Sharing wraps a send intent in a chooser. Its text lists each denomination line, here
        // 500 x 2 = 1,000.
        screen.findViewById(R.id.share_container).performClick();
        Intent share = app().getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        String summary = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(summary, summary.contains("Cash In") && summary.contains("500 x 2 = 1,000") && summary.contains("ravi kumar"));

        // This opens the detail screen for the same transaction id.
        screen.findViewById(R.id.home_container).performClick();
        Intent details = app().getNextStartedActivity();
        assertEquals(TransactionDetailActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(intent.getStringExtra("extra_transaction_id"), details.getStringExtra("extra_transaction_id"));

        screen.findViewById(R.id.done_button).performClick();
        assertTrue(screen.isFinishing());
        // A fresh instance is needed because the first one is already finishing. Its back press
        // also finishes it.
        TransactionCompleteActivity again = Robolectric.buildActivity(TransactionCompleteActivity.class, intent).setup().get();
        again.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void completeScreenClosesForAMissingOrUnknownTransaction() throws Exception {
        // With no id extra the screen finishes at once with a not-found toast.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransactionCompleteActivity.class);
        assertTrue(Robolectric.buildActivity(TransactionCompleteActivity.class, intent).setup().get().isFinishing());
        assertEquals("Transaction not found", ShadowToast.getTextOfLatestToast());

        // An unknown id with a failure flag shows the failed status first. The lookup then
        // finishes the screen with an error toast.
        intent.putExtra("extra_transaction_id", "no-such-id").putExtra("extra_is_success", false);
        Activity unknown = Robolectric.buildActivity(TransactionCompleteActivity.class, intent).setup().get();
        assertEquals("Transaction Failed", text(unknown.getWindow().getDecorView(), R.id.status_text));
        Screens.waitFor(unknown::isFinishing);
        assertEquals("An error occurred", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearEmptiesCountsAndInputs() throws Exception {
        start();
        countBox("200").setText("4");
        page.onlineAmountInput.setText("70");
        page.contactNameInput.setText("Asha");
        menu(R.id.menu_clear);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Confirming clear empties the count, the online amount and the contact name, and resets
        // the total to 0. The contact and total are joined without a separator.
        assertEquals("||0", str(countBox("200")) + "|" + str(page.onlineAmountInput) + "|" + str(page.contactNameInput) + str(page.totalAmountText));
    }

    @Test
    public void textReportIsSharedAsText() throws Exception {
        start();
        countBox("500").setText("3");
        page.receivedAmountInput.setText("1600");
        menu(R.id.menu_save);
        // Item 0 of the save dialog shares a plain-text report.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent chooser = app().getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // Denomination lines pad the value to 16 characters before x and the count to 6 before =.
        // Summary labels are padded to 20 characters, as in this format call.
        assertTrue(text, text.contains("500             x 3     = 1,500\n"));
        assertTrue(text, text.contains(String.format("%-20s: %s\n", "Short", "100")));
        assertTrue(text, text.contains("One Thousand Five Hundred Rupees"));
    }

    @Test
    public void pdfReceiptIsWrittenToDocumentsAndShared() throws Exception {
        start();
        countBox("100").setText("4");
        page.contactNameInput.setText("Ravi Kumar");
        menu(R.id.menu_save);
        // Item 1 writes a PDF while a progress dialog shows. The dialog is gone by the time the
        // share intent is started.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        Intent send = waitForStart().getParcelableExtra(Intent.EXTRA_INTENT);
        assertFalse(progress.isShowing());
        assertEquals("application/pdf", send.getType());
        // Exactly one file exists because the test starts with an empty folder. Its name ends in
        // an eight-digit and a six-digit stamp.
        File[] files = main.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("Cash_Counter_Report_\\d{8}_\\d{6}\\.pdf"));
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(files[0].getName()));
        // iText reads back the first page's text to check the receipt title, the amount in words
        // and the contact name.
        String pdf = PdfTextExtractor.getTextFromPage(new PdfReader(files[0].getPath()), 1);
        assertTrue(pdf, pdf.contains("TRANSACTION RECEIPT") && pdf.contains("Four Hundred Rupees") && pdf.contains("Ravi Kumar"));
    }

    @Test
    public void amountInWordsShowsTheTotal() throws Exception {
        start();
        countBox("500").setText("3");
        main.findViewById(R.id.imageButton).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog shows 3 × 500 in words. Clicking the second view id dismisses it.
        assertEquals("One Thousand Five Hundred Rupees", text(dialog.getWindow().getDecorView(), 2131296870));
        dialog.findViewById(2131296414).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void savedButtonAndManageMenuOpenTheirScreens() throws Exception {
        start();
        // The button opens the saved transactions screen, and the manage menu item opens the
        // denomination manager.
        main.findViewById(R.id.resetTransactionButton).performClick();
        Screens.next(SavedTransactionActivity.class);
        menu(R.id.menu_manage);
        Screens.next(ManageDenominationActivity.class);
    }

    /** Away to the calculator page and back, which pauses and resumes the cash counter. */
    private void leaveAndReturn() {
        // Changing the selected tab pauses the cash counter page, and switching back resumes it,
        // which rereads preferences.
        main.bottomNavigation.setSelectedItemId(R.id.navigation_calculator);
        ShadowLooper.idleMainLooper();
        main.bottomNavigation.setSelectedItemId(R.id.navigation_home);
        ShadowLooper.idleMainLooper();
    }

    /** "+" for each shown view, "-" for each hidden one. */
    private String shown(View... views) {
        StringBuilder flags = new StringBuilder();
        for (View view : views) {
            flags.append(view.getVisibility() == View.VISIBLE ? "+" : "-");
        }
        return flags.toString();
    }

    @Test
    public void sectionSettingsShowAndHideTheirContainers() throws Exception {
        start();
        // The last section is the first child of the first child of the details container.
        View[] sections = {main.findViewById(R.id.modeContainer), main.findViewById(R.id.cashbookModeContainer),
                main.findViewById(R.id.denominationTabContainer), main.findViewById(R.id.cashReceiveSection),
                main.findViewById(R.id.cashAmountTabContainer),
                ((ViewGroup) ((ViewGroup) main.findViewById(R.id.detailsTabContainer)).getChildAt(0)).getChildAt(0)};
        assertEquals("+--+++", shown(sections));
        countBox("500").setText("2");

        // Counter off and cashbook on, with denominations shown and cash receive and all fields
        // hidden. The earlier count of 2 is cleared to 0 notes on return.
        setPref(R.string.pref_counter_mode, false);
        setPref(R.string.pref_cashbook_mode, true);
        setPref(R.string.pref_section_denominations, true);
        setPref(R.string.pref_section_cash_receive, false);
        setPref(R.string.pref_show_all_fields, false);
        leaveAndReturn();
        assertEquals("-++-+-", shown(sections));
        assertEquals("0 notes", str(page.totalCountText));

        // Switching back to counter mode clears the typed cash amount and resets the total to 0.
        page.cashAmountInput.setText("300");
        setPref(R.string.pref_counter_mode, true);
        setPref(R.string.pref_cashbook_mode, false);
        leaveAndReturn();
        assertEquals("+-+---", shown(sections));
        assertEquals("", str(page.cashAmountInput));
        assertEquals("0", str(page.totalAmountText));
    }

    @Test
    public void countsSurvivePauseUntilTheManageScreenChangesTheList() throws Exception {
        start();
        countBox("500").setText("3");
        // lastLoadTime is static, so a reload is seen as a change in its value.
        long loaded = WelroRaFragment.lastLoadTime;
        // The clock moves one second so the reload made on resume gets a time different from
        // loaded.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A reload on resume keeps the typed count of 3 and the total of 1,500.
        leaveAndReturn();
        Screens.waitFor(() -> WelroRaFragment.lastLoadTime != loaded);
        assertEquals("3", str(countBox("500")));
        assertEquals("1,500", str(page.totalAmountText));

        menu(R.id.menu_manage);
        ManageDenominationActivity manage = Screens.next(ManageDenominationActivity.class);
        Screens.waitFor(() -> manage.recyclerView.getChildCount() > 0);
        ((CompoundButton) manage.recyclerView.getChildAt(0).findViewById(2131296843)).performClick();
        Screens.waitFor(() -> page.denominationAdapter.getItemCount() == 9);
        assertEquals("500", text(page.denominationList.getChildAt(0), 2131296877));
        assertEquals("", str(countBox("500")));
        assertEquals("0", str(page.totalAmountText));
    }

    @Test
    public void loadsStartedTogetherOnTheHelperEachDeliverTheWholeList() throws Exception {
        // The page starts two loads at once on its helper's executor, and each closes the connection when done.
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // Callbacks can arrive from executor threads, so a concurrent list collects them.
        List<Object> loaded = new CopyOnWriteArrayList<>();
        for (int i = 0; i < 8; i++) {
            // Eight tasks share one helper, and every one must still hand back all 10
            // denominations.
            helper.executor.execute(new LoadDenominationsTask(helper, loaded::add, 1));
        }
        Screens.waitFor(() -> loaded.size() == 8);
        for (Object list : loaded) {
            assertEquals(10, ((List<?>) list).size());
        }
    }
}

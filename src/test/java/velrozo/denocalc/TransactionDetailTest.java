/*
 * Drives the real app in Robolectric from its launcher to the transaction detail screen, then
 * checks what that screen shows and does. saveOnCashCounter saves one cash-in transaction from the
 * counter fragment and fills the fields counter, complete and total. So it must run before
 * openFromComplete or openSavedList, which reach the detail screen through those fields. Checks
 * read views, toasts and started intents, and also the app's SQLite tables through DatabaseHelper.
 * Background work is waited for with Screens.waitFor or by idling the main looper.
 */
package velrozo.denocalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import app.calculator.WelroRaFragment;
import app.database.task.DatabaseTask;
import app.database.task.MainPagerAdapter;
import app.welrora.data.DatabaseHelper;
import listeners.ReportCallback;
import model.Denomination;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The transaction detail screen, reached from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class TransactionDetailTest {
    /**
     * Used both to inspect the activities the app started and to open the app's database for the
     * query helpers.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private WelroRaFragment counter;
    private TransactionCompleteActivity complete;
    private double total;

    /** Types 2 and 3 pieces of the first two denominations and a note on the cash counter, then saves it as cash in. */
    private void saveOnCashCounter() throws Exception {
        MainActivity main = Screens.startFromLauncher();
        // Takes the pager adapter's first fragment, the cash counter, straight from its public
        // fragments list.
        counter = (WelroRaFragment) ((MainPagerAdapter) ((ViewPager2) main.findViewById(R.id.view_pager)).getAdapter()).fragments.get(0);
        // Denominations load in the background; the row indexes 0 and 1 below need at least two of
        // them.
        Screens.waitFor(() -> !counter.denominations.isEmpty());
        // A RecyclerView creates its row views only when laid out, so without this getChildAt(0)
        // would return null.
        RecyclerView rows = layOut(counter.getView().findViewById(R.id.denominationList));
        ((EditText) rows.getChildAt(0).findViewById(R.id.edit_count)).setText("2");
        ((EditText) rows.getChildAt(1).findViewById(R.id.edit_count)).setText("3");
        ((EditText) counter.getView().findViewById(R.id.customerNameInput)).setText("Rent");
        // Expected total, worked out from the same values the rows show; for example, values of
        // 500 and 200 give 2*500 + 3*200 = 1600.
        total = 2 * ((Denomination) counter.denominations.get(0)).value + 3 * ((Denomination) counter.denominations.get(1)).value;
        counter.getView().findViewById(R.id.primaryButton).performClick();
        // The save starts the complete screen asynchronously, so the test waits until an activity
        // start is queued before taking it.
        Screens.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        complete = Screens.next(TransactionCompleteActivity.class);
    }

    /** Opens the details from the transaction-complete screen's details container. */
    private TransactionDetailActivity openFromComplete() throws Exception {
        // Clicks the details container only after the complete screen holds its transaction,
        // because the details are opened for that transaction.
        Screens.waitFor(() -> complete.transactionData != null);
        complete.findViewById(R.id.home_container).performClick();
        TransactionDetailActivity detail = Screens.next(TransactionDetailActivity.class);
        // Waits for either outcome, because an id with no row makes the detail screen finish
        // instead of loading.
        Screens.waitFor(() -> detail.transactionData != null || detail.isFinishing());
        return detail;
    }

    /** Opens the saved transactions screen from the cash counter and waits for its list to load. */
    private SavedTransactionActivity openSavedList() throws Exception {
        counter.getView().findViewById(R.id.resetTransactionButton).performClick();
        SavedTransactionActivity saved = Screens.next(SavedTransactionActivity.class);
        // The list may legitimately be empty after a delete, so a visible empty view also ends the
        // wait.
        Screens.waitFor(() -> saved.transactionList.getAdapter().getItemCount() > 0 || saved.emptyView.getVisibility() == View.VISIBLE);
        return saved;
    }

    private static RecyclerView layOut(RecyclerView list) {
        // The height is AT_MOST 4000 so a short list gets all its rows laid out instead of only
        // those that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, 4000);
        return list;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns column 0 of the first row as a double, so COUNT, SUM and MAX results all come back
     * through this helper.
     */
    private double query(String sql, String... args) {
        try (Cursor c = new DatabaseHelper(app).getReadableDatabase().rawQuery(sql, args)) {
            c.moveToFirst();
            return c.getDouble(0);
        }
    }

    private int rowsOf(String table, String column, String id) {
        // Only the id is bound as an argument; the table and column names are literals from the
        // tests.
        return (int) query("SELECT COUNT(*) FROM " + table + " WHERE " + column + " = ?", id);
    }

    /**
     * Picks an item from the export options list (0 shares text, 1 writes a PDF). It returns
     * whatever dialog is latest after the choice, which for the PDF choice is the progress dialog.
     */
    private AlertDialog export(TransactionDetailActivity detail, int item) {
        detail.findViewById(R.id.button_export).performClick();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(options.getListView()).performItemClick(item);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void rowOfSavedListShowsTheTransactionWithReadOnlyDenominations() throws Exception {
        saveOnCashCounter();
        SavedTransactionActivity saved = openSavedList();
        // Only one transaction has been saved, so the first row is the one just saved.
        layOut(saved.transactionList).getChildAt(0).performClick();
        TransactionDetailActivity detail = Screens.next(TransactionDetailActivity.class);
        Screens.waitFor(() -> detail.transactionData != null);

        // Formats the amount with the app's own currency formatter, so the expectation follows its
        // currency setting.
        String amount = SettingsActivity.formatCurrency(detail, total);
        assertEquals(detail.transactionData.id, text(detail, R.id.text_id));
        assertFalse(text(detail, R.id.text_date).isEmpty());
        assertEquals(detail.getString(R.string.cash_in), text(detail, R.id.text_status));
        assertEquals(amount, text(detail, R.id.text_amount));
        assertEquals("Rent", text(detail, R.id.text_note));
        assertEquals(detail.getString(R.string.total_value_transaction_key) + ": " + amount, text(detail, R.id.text_total));
        RecyclerView rows = layOut(detail.findViewById(R.id.recycler_denominations));
        // Only the two denominations given counts are listed; row 1 holds the count of 3.
        assertEquals(2, rows.getChildCount());
        EditText count = rows.getChildAt(1).findViewById(R.id.edit_count);
        assertEquals("3", count.getText().toString());
        // The detail rows show counts but refuse edits.
        assertFalse(count.isEnabled());
    }

    @Test
    public void saveUpdatesTheTransaction() throws Exception {
        saveOnCashCounter();
        TransactionDetailActivity detail = openFromComplete();
        String id = detail.transactionData.id;
        // A new cash and online split is stored whole.
        detail.transactionData.cashAmount = 50;
        detail.transactionData.onlineAmount = 20;
        detail.findViewById(R.id.button_edit).performClick();
        Screens.waitFor(() -> "Transaction updated".equals(ShadowToast.getTextOfLatestToast()));
        // Changing only the split rewrites no denomination rows; the two from the save remain.
        assertEquals(2, rowsOf("transaction_denominations", "transaction_id", id));
        assertEquals(50, query("SELECT cash_amount FROM transactions WHERE id = ?", id), 0);
        // The total becomes the denomination total plus cash and online: 1600 + 50 + 20 = 1670 in
        // the example above.
        assertEquals(total + 70, query("SELECT total_amount FROM transactions WHERE id = ?", id), 0);
        // Saving keeps the detail screen open, unlike deleting.
        assertFalse(detail.isFinishing());
    }

    @Test
    public void deleteAsksThenRemovesTheTransactionAndCloses() throws Exception {
        saveOnCashCounter();
        TransactionDetailActivity detail = openFromComplete();
        String id = detail.transactionData.id;
        detail.findViewById(R.id.button_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(detail.getString(R.string.msg_delete_confirmation), ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(detail::isFinishing);
        assertEquals(detail.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());
        // Deleting removes both the transaction row and its denomination rows.
        assertEquals(0, rowsOf("transactions", "id", id));
        assertEquals(0, rowsOf("transaction_denominations", "transaction_id", id));

        SavedTransactionActivity saved = openSavedList();
        assertEquals(0, saved.transactionList.getAdapter().getItemCount());
        // The complete screen still offers the deleted id: the detail screen says so and closes.
        TransactionDetailActivity again = openFromComplete();
        assertTrue(again.isFinishing());
        assertEquals(again.getString(R.string.msg_transaction_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exportSharesTheTextReport() throws Exception {
        saveOnCashCounter();
        TransactionDetailActivity detail = openFromComplete();
        export(detail, 0);
        // getNextStartedActivity removes the intent from the queue. The chooser carries the actual
        // ACTION_SEND intent in EXTRA_INTENT.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String report = send.getStringExtra(Intent.EXTRA_TEXT);
        // " x 3 " is the count line for the second denomination. Passing report as the message
        // prints the whole text if the check fails.
        assertTrue(report, report.contains("TRANSACTION REPORT") && report.contains(detail.transactionData.id) && report.contains(" x 3 "));
        assertEquals(detail.getString(R.string.cash_summary) + " - " + detail.getString(R.string.cash_in), send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void exportWritesAndSharesThePdf() throws Exception {
        saveOnCashCounter();
        TransactionDetailActivity detail = openFromComplete();
        Dialog progress = export(detail, 1);
        // The progress dialog is already showing right after the click, which shows the PDF is
        // built in the background; it is gone once sharing starts.
        assertTrue(progress.isShowing());
        assertEquals("Generating Transaction Report...", ((TextView) progress.findViewById(R.id.msg)).getText().toString());
        Screens.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertFalse(progress.isShowing());

        File[] files = detail.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).listFiles();
        assertEquals(1, files.length);
        // Exactly one file is written, named with the transaction id followed by eight and then
        // six digits.
        assertTrue(files[0].getName(), files[0].getName().matches("Transaction_Report_" + detail.transactionData.id + "_\\d{8}_\\d{6}\\.pdf"));
        // ISO-8859-1 maps each byte to one character, so the file's first bytes can be compared
        // with the PDF header as text.
        assertTrue(new String(Files.readAllBytes(files[0].toPath()), "ISO-8859-1").startsWith("%PDF"));
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is shared through the app's FileProvider authority, with read permission
        // granted on the content URI.
        assertEquals("velrozo.denocalc.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/" + files[0].getName()));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void upAndBackLeaveAndTheAdContainerStaysHidden() throws Exception {
        saveOnCashCounter();
        TransactionDetailActivity detail = openFromComplete();
        // The ad container stays hidden on this screen.
        assertEquals(View.GONE, detail.findViewById(R.id.ad_container).getVisibility());
        Toolbar toolbar = detail.findViewById(R.id.toolbar);
        // The toolbar's Up control is an ImageButton child, so clicking every ImageButton presses
        // Up.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(detail.isFinishing());
        TransactionDetailActivity again = openFromComplete();
        again.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(again.isFinishing());
    }

    // ---- Rules the jobs rest on ----

    @Test
    public void zeroTotalIsRefusedAndAFailedUpdateOrDeleteShowsTheError() throws Exception {
        saveOnCashCounter();
        TransactionDetailActivity detail = openFromComplete();
        String id = detail.transactionData.id;
        // With every count at zero the save is refused with a toast before anything is written, so
        // the two rows remain.
        for (Object d : detail.denominations) {
            ((Denomination) d).count = 0;
        }
        detail.findViewById(R.id.button_edit).performClick();
        assertEquals("Please enter at least one denomination", ShadowToast.getTextOfLatestToast());
        assertEquals(2, rowsOf("transaction_denominations", "transaction_id", id));

        // An id no row has: kind 7 and kind 3 report false, the screen shows the error and stays.
        ((Denomination) detail.denominations.get(0)).count = 1;
        detail.transactionData.id = "missing";
        detail.findViewById(R.id.button_edit).performClick();
        // The update of an unknown id fails and the error toast appears.
        Screens.waitFor(() -> detail.getString(R.string.error).equals(ShadowToast.getTextOfLatestToast()));
        // Clears earlier toasts so the next check sees only the delete task's result.
        ShadowToast.reset();
        // run() is called directly on the test thread; idleMainLooper then delivers whatever the
        // callback queued on the main looper.
        new DatabaseTask(detail.dbHelper, "missing", new ReportCallback(detail, 2), 3).run();
        ShadowLooper.idleMainLooper();
        assertEquals(detail.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        // A failed delete leaves the screen open and the real transaction's rows intact.
        assertFalse(detail.isFinishing());
        assertEquals(2, rowsOf("transaction_denominations", "transaction_id", id));
    }

    @Test
    public void updateRewritesTheDenominationRows() throws Exception {
        saveOnCashCounter();
        TransactionDetailActivity detail = openFromComplete();
        String id = detail.transactionData.id;
        ((Denomination) detail.denominations.get(0)).count = 0;
        ((Denomination) detail.denominations.get(1)).count = 5;
        // Borrows the counter's third denomination with a count of 1 and appends it as a row the
        // transaction did not have.
        Denomination third = (Denomination) counter.denominations.get(2);
        third.count = 1;
        detail.denominations.add(third);
        detail.findViewById(R.id.button_edit).performClick();
        Screens.waitFor(() -> "Transaction updated".equals(ShadowToast.getTextOfLatestToast()));

        // The zero-count row is dropped, the changed count and the new row are written.
        String rows = "SELECT %s FROM transaction_denominations WHERE transaction_id = ?";
        assertEquals(2, rowsOf("transaction_denominations", "transaction_id", id));
        // Only the changed row and the new row remain: 5 + 1 = 6 pieces.
        assertEquals(5 + 1, query(String.format(rows, "SUM(count)"), id), 0);
        // The largest remaining denomination id is the appended one, which shows the new row was
        // written.
        assertEquals(third.id, query(String.format(rows, "MAX(denomination_id)"), id), 0);
        // The stored total is 5 times the second value plus the third value; the 0.001 tolerance
        // absorbs floating-point rounding.
        assertEquals(5 * ((Denomination) detail.denominations.get(1)).value + third.value,
                query("SELECT total_amount FROM transactions WHERE id = ?", id), 0.001);
    }

    @Test
    public void missingIdClosesAndAFailedPdfShowsItsError() throws Exception {
        // An intent with no transaction id makes the screen finish during setup, showing the
        // not-found toast.
        TransactionDetailActivity none = Robolectric.buildActivity(TransactionDetailActivity.class,
                new Intent(app, TransactionDetailActivity.class)).setup().get();
        assertTrue(none.isFinishing());
        assertEquals(none.getString(R.string.msg_transaction_not_found), ShadowToast.getTextOfLatestToast());

        saveOnCashCounter();
        TransactionDetailActivity detail = openFromComplete();
        // A plain file where the Documents folder should be: the PDF cannot be written.
        File docs = detail.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        docs.delete();
        // Creates an empty plain file at the folder's path, so writing the PDF into it as a
        // directory fails.
        new FileOutputStream(docs).close();
        Dialog progress = export(detail, 1);
        // The progress dialog is dismissed on failure too; the error toast follows, and no share
        // is started.
        Screens.waitFor(() -> !progress.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error generating PDF: "));
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
    }
}

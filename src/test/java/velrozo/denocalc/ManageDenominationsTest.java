/*
 * Covers the manage denominations screen opened from the main activity's menu: its list,
 * visibility switches, delete, add, reset and database recreation, and how failures surface as
 * toasts. Each test launches the main activity in start, opens the screen with openManage, and
 * checks results both in the list rows and straight in the SQLite file through fresh
 * DatabaseHelper instances in query and exec. Database work runs off the main thread, so checks on
 * its results follow Screens.waitFor polls. Rows are read only after a forced layout of the
 * RecyclerView, so that holders exist for the positions asked for.
 */
package velrozo.denocalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.calculator.WelroRaFragment;
import app.database.task.MainPagerAdapter;
import app.welrora.data.DatabaseHelper;
import callbacks.DelayTimer;
import listeners.PromptClickListener;
import model.Denomination;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The manage denominations screen, reached from the cash counter menu. */
@RunWith(RobolectricTestRunner.class)
public class ManageDenominationsTest {
    /**
     * The twelve seeded denominations as the list shows them, highest first; twelve is the list
     * size before any change, 13 after one add and 11 after one delete.
     */
    private static final String[] DEFAULTS = {"2000", "1000", "500", "200", "100", "75", "50", "20", "10", "5", "2", "1"};
    /**
     * Kept so a test can pause and resume the main activity while another screen is in front.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        controller = Screens.launch();
        main = controller.get();
    }

    @Test
    public void listShowsEveryDenominationHighestFirst() throws Exception {
        // With the currency symbol on, each row reads the currency code followed by the value. In
        // the switch string V is on and h off: the rows for 1000 and 75 start hidden, which leaves
        // the 10 visible rows the cash counter lists.
        PreferenceManager.getDefaultSharedPreferences(main).edit()
                .putBoolean(main.getString(R.string.settings_key_enable_currency_symbol), true).commit();
        String code = SettingsActivity.getCurrencyCode(main);
        ManageDenominationActivity screen = openManage();
        List<String> texts = new ArrayList<>();
        List<String> expected = new ArrayList<>();
        StringBuilder switches = new StringBuilder();
        for (int i = 0; i < DEFAULTS.length; i++) {
            texts.add(text(row(screen, i)));
            expected.add(code + DEFAULTS[i]);
            switches.append(toggle(row(screen, i)).isChecked() ? 'V' : 'h');
        }
        assertEquals(expected, texts);
        assertEquals("VhVVVhVVVVVV", switches.toString());
        // The integrity check at start ran and found the new database sound.
        Screens.waitFor(() -> ShadowLog.getLogsForTag("DatabaseHelper").stream()
                .anyMatch(l -> l.msg.equals("Database integrity check: ok")));
    }

    @Test
    public void switchShowsAHiddenDenominationAndTheCashCounterReloads() throws Exception {
        ManageDenominationActivity screen = openManage();
        // The cash counter is the pager's first fragment and lists only visible denominations, 10
        // of the 12. Turning on row 1 stores visible 1 for 1000, and the counter reloads to 11
        // rows with 1000 second, after 2000.
        WelroRaFragment counter = (WelroRaFragment) ((MainPagerAdapter) ((ViewPager2) main.findViewById(R.id.view_pager))
                .getAdapter()).fragments.get(0);
        Screens.waitFor(() -> counter.denominations.size() == 10);
        toggle(row(screen, 1)).performClick();
        Screens.waitFor(() -> visibleInDb(1000) == 1);
        Screens.waitFor(() -> counter.denominations.size() == 11);
        assertEquals(1000.0, ((Denomination) counter.denominations.get(1)).value, 0);
        // The state persists: the screen opened anew shows the switch on.
        screen.finish();
        assertTrue(toggle(row(openManage(), 1)).isChecked());
    }

    @Test
    public void deleteAsksThenRemovesTheRow() throws Exception {
        ManageDenominationActivity screen = openManage();
        row(screen, 0).findViewById(R.id.btn_delete_denomination).performClick();
        // The delete confirmation is a framework AlertDialog, not the AppCompat one, hence this
        // cast. Removing 2000 leaves 11 rows with 1000 on top and no stored row, so visibleInDb
        // gives -1.
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> "Deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(11, screen.denominations.size());
        assertEquals("1000", text(row(screen, 0)));
        assertEquals(-1, visibleInDb(2000));
    }

    @Test
    public void addInsertsAValueAboveZeroInItsPlace() throws Exception {
        ManageDenominationActivity screen = openManage();
        // 250 sorts between 500 and 200, so after 2000, 1000 and 500 it lands at position 3 of 13.
        add(screen, "250");
        Screens.waitFor(() -> screen.denominations.size() == 13);
        assertEquals("250", text(row(screen, 3)));
        assertEquals(1, visibleInDb(250));
    }

    @Test
    public void resetRestoresTheDefaults() throws Exception {
        ManageDenominationActivity screen = openManage();
        add(screen, "250");
        Screens.waitFor(() -> screen.denominations.size() == 13);
        // 500 is hidden straight in the database. Reset drops the added 250, makes 500 visible
        // again, leaves 1000 hidden as it is seeded, and the list returns to the twelve defaults
        // with 500 third.
        exec("UPDATE denominations SET visible = 0 WHERE value = 500");
        screen.onOptionsItemSelected(menuItem(screen, R.id.action_reset_denominations));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> "Denominations reset to defaults".equals(ShadowToast.getTextOfLatestToast()));
        Screens.waitFor(() -> screen.denominations.size() == 12);
        assertEquals(-1, visibleInDb(250));
        assertEquals(1, visibleInDb(500));
        assertEquals(0, visibleInDb(1000));
        assertEquals("500", text(row(screen, 2)));
    }

    @Test
    public void recreateDatabaseStartsOverWithTheDefaults() throws Exception {
        ManageDenominationActivity screen = openManage();
        add(screen, "250");
        Screens.waitFor(() -> screen.denominations.size() == 13);
        // A transaction is written directly so the recreate can be seen to empty that table as
        // well, not only the denominations.
        exec("INSERT INTO transactions(id, total_amount) VALUES ('t1', 10)");
        screen.onOptionsItemSelected(menuItem(screen, R.id.action_recreate_database));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> "Database recreated with default denominations".equals(ShadowToast.getTextOfLatestToast()));
        Screens.waitFor(() -> screen.denominations.size() == 12);
        assertEquals(-1, visibleInDb(250));
        assertEquals(0, query("SELECT COUNT(*) FROM transactions"));
    }

    @Test
    public void afterRecreateTheCashCounterListsTheDefaultsAndSavesIntoTheNewFile() throws Exception {
        WelroRaFragment counter = (WelroRaFragment) main.pagerAdapter.fragments.get(0);
        Screens.waitFor(() -> counter.denominations.size() == 10);
        ManageDenominationActivity screen = openManage();
        // The main activity is paused while the manage screen is in front, yet adding 3 still
        // reaches the counter and takes it to 11. After the recreate, the test relies on the
        // resume to bring the counter back to the 10 visible defaults.
        controller.pause();
        add(screen, "3");
        Screens.waitFor(() -> counter.denominations.size() == 11);
        screen.onOptionsItemSelected(menuItem(screen, R.id.action_recreate_database));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> "Database recreated with default denominations".equals(ShadowToast.getTextOfLatestToast()));
        screen.finish();
        controller.resume();
        Screens.waitFor(() -> counter.denominations.size() == 10);

        // Saving 250 from the counter must land in the recreated file: the wait polls until the
        // save, finished off the main thread, has queued the next screen, and then the count and
        // the saved screen both show the one transaction.
        counter.cashAmountInput.setText("250");
        counter.primaryButton.performClick();
        Screens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Screens.next(TransactionCompleteActivity.class);
        assertEquals(1, query("SELECT COUNT(*) FROM transactions"));
        main.findViewById(R.id.resetTransactionButton).performClick();
        SavedTransactionActivity saved = Screens.next(SavedTransactionActivity.class);
        Screens.waitFor(() -> saved.allTransactions.size() == 1);
        assertEquals(250.0, saved.allTransactions.get(0).totalAmount, 0);
    }

    // ----- rules the jobs rest on -----

    @Test
    public void valueMustBeANumberAboveZero() throws Exception {
        ManageDenominationActivity screen = openManage();
        // 0 is refused with its own toast, a lone dot fails to parse, and empty input is dropped
        // without a toast; in each case the stored count and the list stay at 12.
        add(screen, "0");
        assertEquals("Value must be greater than 0", ShadowToast.getTextOfLatestToast());
        add(screen, ".");
        assertEquals("Invalid value", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        add(screen, "");
        assertNull(ShadowToast.getTextOfLatestToast());
        Screens.waitFor(() -> query("SELECT COUNT(*) FROM denominations") == 12);
        assertEquals(12, screen.denominations.size());
    }

    @Test
    public void failedDeleteToggleOrInsertShowsItsToast() throws Exception {
        ManageDenominationActivity screen = openManage();
        View first = row(screen, 0);
        // The row is gone from the database under the screen: delete then finds nothing to remove.
        exec("DELETE FROM denominations WHERE value = 2000");
        // Confirming runs the delete; the list keeps its 12 rows because nothing was removed.
        first.findViewById(R.id.btn_delete_denomination).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> "Could not delete the denomination".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, screen.denominations.size());
        // A failed visibility update puts the switch back once, with the error toast.
        exec("DELETE FROM denominations WHERE value = 1000");
        CompoundButton hidden = toggle(row(screen, 1));
        ShadowToast.reset();
        hidden.performClick();
        Screens.waitFor(() -> ShadowToast.shownToastCount() > 0);
        // Shutting the screen's database executor down and waiting for it to end means every
        // queued task has finished; the idle that follows runs what they posted back, so the
        // switch state and the one-toast count are checked only after any late callback.
        screen.database.executor.shutdown();
        assertTrue(screen.database.executor.awaitTermination(5, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();
        assertFalse(hidden.isChecked());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        // A failed insert (id -1) shows the same toast and adds no row.
        ShadowToast.reset();
        // accept runs on the test thread, so the toast for id -1 is read at once without waiting.
        new DelayTimer(new PromptClickListener(screen, null, 0), 5).accept(-1L);
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertEquals(12, screen.denominations.size());
    }

    @Test
    public void reboundRowDoesNotWriteThePreviousDenomination() throws Exception {
        ManageDenominationActivity screen = openManage();
        // One holder is bound to position 0, 2000 and visible, then rebound to position 1, 1000
        // and hidden. Its switch turns off for the new row while the first denomination keeps
        // visible true, so rebinding does not write the switch change to the row bound before.
        Denomination shown = (Denomination) screen.denominations.get(0);
        RecyclerView.ViewHolder holder = screen.adapter.onCreateViewHolder((ViewGroup) screen.recyclerView, 0);
        screen.adapter.onBindViewHolder(holder, 0);
        screen.adapter.onBindViewHolder(holder, 1);
        assertTrue(shown.visible);
        assertFalse(toggle(holder.itemView).isChecked());
    }

    private ManageDenominationActivity openManage() throws Exception {
        // The screen is opened from the main activity's manage item and returned only once its
        // list has loaded, since loading runs off the main thread.
        main.onOptionsItemSelected(menuItem(main, R.id.menu_manage));
        ManageDenominationActivity screen = Screens.next(ManageDenominationActivity.class);
        Screens.waitFor(() -> !screen.denominations.isEmpty());
        return screen;
    }

    /** An item of the menu the activity inflated into its toolbar. */
    private static MenuItem menuItem(android.app.Activity activity, int id) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    /** Types the text into the add dialog opened by the add button and confirms it. */
    private static void add(ManageDenominationActivity screen, String value) {
        screen.findViewById(R.id.fab_add_denomination).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's text field is found by type, as the first EditText in a depth-first walk of
        // its decor view.
        find(dialog.getWindow().getDecorView(), EditText.class).setText(value);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The idle runs what the confirm posted, such as a validation toast, before the caller
        // checks it.
        ShadowLooper.idleMainLooper();
    }

    private static View row(ManageDenominationActivity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recycler_view_denominations);
        // Measuring and laying out the list at 720 by 10000 px gives every row a holder;
        // findViewHolderForAdapterPosition returns null for positions that were not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 10000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.text_denomination_value)).getText().toString();
    }

    private static CompoundButton toggle(View row) {
        return row.findViewById(R.id.switch_visible);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first: the view itself if it is of the type, else the first match among its
        // children in order, else null; the loop condition keeps views that are not groups out of
        // the child loop.
        if (type.isInstance(view)) {
            return (T) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The stored visible flag of the denomination with this value, or -1 when there is none. */
    private static int visibleInDb(double value) {
        // A hidden row reads 0, a shown one 1 and a removed one -1.
        return query("SELECT visible FROM denominations WHERE value = ?", String.valueOf(value));
    }

    /** The first column of the first row, or -1, read through a helper of the app's own. */
    private static int query(String sql, String... args) {
        // Each call opens its own helper and closes both it and the cursor when done. moveToFirst
        // is false on an empty result, giving -1; a COUNT(*) query always returns one row, so it
        // reads as a number.
        try (DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
             Cursor c = helper.getReadableDatabase().rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    private static void exec(String sql) {
        // Writes go straight to the file, so an open screen sees them only on a later reload or
        // action.
        try (DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication())) {
            helper.getWritableDatabase().execSQL(sql);
        }
    }
}

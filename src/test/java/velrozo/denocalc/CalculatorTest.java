/*
 * Drives the calculator page of the main screen through real button clicks and reads the page's
 * public fields to check input, preview, history and GST behaviour. Every test reaches the page
 * through openCalculator, after a launcher start or an explicit activity controller. After each
 * batch of clicks, press idles the main looper so that posted updates land before assertions.
 * Where bottom sheet or panel animations are involved, settle also advances the clock. The history
 * test and the restart test also read the history JSON and the GST rates that the page persists in
 * shared preferences.
 */
package velrozo.denocalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.concurrent.TimeUnit;

import app.calculator.CalculatorFragment;
import app.database.task.MainPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The calculator page (page 1 of the main screen), reached through the bottom navigation. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
    /**
     * The activity started by open(). Tests use it for menu clicks, preferences, strings and back
     * presses.
     */
    private MainActivity main;

    /** Taps the calculator item of the main screen's bottom navigation and returns the page. */
    public static CalculatorFragment openCalculator(MainActivity main) {
        main.findViewById(R.id.navigation_calculator).performClick();
        // The tab switch is posted, so the looper must run before the pager reports page 1.
        ShadowLooper.idleMainLooper();
        ViewPager2 pager = main.findViewById(R.id.view_pager);
        // Fails early if the tap did not move the pager. Otherwise the cast of fragment 1 below
        // could return a page that is not shown.
        assertEquals(1, pager.getCurrentItem());
        return (CalculatorFragment) ((MainPagerAdapter) pager.getAdapter()).fragments.get(1);
    }

    /**
     * Each call starts a fresh launcher activity and replaces main. The restart test relies on
     * this to get a second activity.
     */
    private CalculatorFragment open() throws Exception {
        main = Screens.startFromLauncher();
        return openCalculator(main);
    }

    /**
     * Ids are clicked in the given order with no idle between them, then the looper runs once. An
     * assertion after press therefore sees the state left by the whole sequence.
     */
    public static void press(CalculatorFragment f, int... ids) {
        for (int id : ids) {
            f.getView().findViewById(id).performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void settle() {
        // Moves the paused main looper clock forward by one second, which runs the posts and
        // animation steps queued for that span. The bottom sheet state changes and the GST panel
        // fade are only observable after this.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void keypadEditsTheInputAndPreviewsTheResult() throws Exception {
        CalculatorFragment f = open();
        // 200+10% previews 220: the percent applies to the left operand, 10% of 200 being 20,
        // added to 200.
        press(f, R.id.twoBtn, R.id.zeroBtn, R.id.zeroBtn, R.id.plusBtn, R.id.oneBtn, R.id.zeroBtn, R.id.percentBtn);
        assertEquals("200+10%", f.inputField.getText().toString());
        assertEquals("220", f.resultView.getText().toString());
        // Two backspaces drop "0%" and leave 200+1. Minus then multiply ends as a single x, so the
        // second operator replaces the first. 200+1x4 previews 204, which means multiplication
        // binds before addition.
        press(f, R.id.backspaceBtn, R.id.backspaceBtn, R.id.minusBtn, R.id.multiplyBtn, R.id.fourBtn);
        assertEquals("200+1x4", f.inputField.getText().toString());
        assertEquals("204", f.resultView.getText().toString());
        // A leading decimal point is shown as 0., which gives 0.1+0.2. That sum previews with two
        // decimals as 0.30, not as a long binary fraction.
        press(f, R.id.clearBtn, R.id.decimalBtn, R.id.oneBtn, R.id.plusBtn, R.id.zeroBtn, R.id.decimalBtn, R.id.twoBtn);
        assertEquals("0.1+0.2", f.inputField.getText().toString());
        assertEquals("0.30", f.resultView.getText().toString());
        // The divide key shows the ÷ sign. 0.1+0.2÷4 is 0.1+0.05, previewed as 0.15.
        press(f, R.id.divideBtn, R.id.fourBtn);
        assertEquals("0.1+0.2÷4", f.inputField.getText().toString());
        assertEquals("0.15", f.resultView.getText().toString());
        // A long input is scrolled to its end after the edit. The JVM measures no text width, so the
        // field is made wider than the screen here, and the scroll is stepped as a drawn frame does.
        f.inputField.setMinimumWidth(2000);
        // After the extra digit and a settle, computeScroll stands in for a drawn frame by
        // advancing the scroller. A positive scrollX shows the view moved toward the end of the
        // text.
        press(f, R.id.nineBtn);
        settle();
        f.expressionScroll.computeScroll();
        assertTrue(f.expressionScroll.getScrollX() > 0);
    }

    @Test
    public void equalsShowsTheResultAndAddsItToHistory() throws Exception {
        CalculatorFragment f = open();
        // Equals replaces the input with the result, so 12x3 leaves 36 in the field.
        press(f, R.id.oneBtn, R.id.twoBtn, R.id.multiplyBtn, R.id.threeBtn, R.id.equalBtn);
        assertEquals("36", f.inputField.getText().toString());
        String saved = main.getSharedPreferences("calculator_history_prefs", Context.MODE_PRIVATE).getString("history_items", "");
        // History is stored as a JSON array under history_items. This entry must be the first
        // element, with expression before result.
        assertTrue(saved, saved.startsWith("[{\"expression\":\"12x3\",\"result\":\"36\""));
        // The next digit starts a new input.
        press(f, R.id.fiveBtn);
        assertEquals("5", f.inputField.getText().toString());
    }

    @Test
    public void historySheetListsPicksAndClears() throws Exception {
        CalculatorFragment f = open();
        // Two calculations are saved: 1+2=3 and 7-4=3.
        press(f, R.id.oneBtn, R.id.plusBtn, R.id.twoBtn, R.id.equalBtn, R.id.sevenBtn, R.id.minusBtn, R.id.fourBtn, R.id.equalBtn);
        press(f, R.id.historyBtn);
        settle();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, f.bottomSheet.getState());
        RecyclerView list = f.getView().findViewById(R.id.bottomSheetRecycler);
        // RecyclerView only creates child rows during layout, and nothing lays it out in this
        // test. It is measured and laid out by hand on a 480 by 800 area before rows are read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Position 1 is expected to hold the first calculation, 1+2, with its result prefixed by
        // "= " and a date label beginning with Today.
        View row = list.getChildAt(1);
        assertEquals("1+2", text(row, R.id.history_expression));
        assertEquals("= 3", text(row, R.id.history_result));
        assertTrue(text(row, R.id.history_date).startsWith("Today, "));
        // Tapping a history row loads its expression and result back into the page and hides the
        // sheet.
        row.performClick();
        settle();
        assertEquals("1+2", f.inputField.getText().toString());
        assertEquals("3", f.resultView.getText().toString());
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, f.bottomSheet.getState());

        // The options menu item opens the same sheet as the history button.
        shadowOf(main).clickMenuItem(R.id.history_opt);
        settle();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, f.bottomSheet.getState());
        f.getView().findViewById(R.id.clearHistoryBtn).performClick();
        settle();
        // Clearing empties the adapter, shows the empty placeholder, hides the sheet and writes an
        // empty JSON array to preferences.
        assertEquals(0, f.historyAdapter.getItemCount());
        assertEquals(View.VISIBLE, f.emptyHistoryView.getVisibility());
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, f.bottomSheet.getState());
        assertEquals("[]", main.getSharedPreferences("calculator_history_prefs", Context.MODE_PRIVATE).getString("history_items", ""));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gstPanelTogglesAndSlotsAddOrRemoveTax() throws Exception {
        CalculatorFragment f = open();
        // Slot buttons take their labels from the default rates: slot 1 shows 3% and slot 4 shows
        // 18%.
        assertEquals("+3%", f.slot1PlusButton.getText().toString());
        assertEquals("-18%", f.slot4MinusButton.getText().toString());
        // The toggle fades the panel in, so full alpha and the swapped label are only seen after
        // settle.
        press(f, R.id.gstToggleBtn);
        settle();
        assertEquals(1f, f.gstPanel.getAlpha(), 0f);
        assertEquals(main.getString(R.string.gstminus), f.gstToggleButton.getText().toString());

        // 1000 with slot 4 plus adds 18%: 1000 × 1.18 = 1,180, shown with grouping. The tax of 180
        // splits into halves of 90 for CGST/SGST. The preview keeps the original 1000 and the line
        // below shows +180.
        press(f, R.id.oneBtn, R.id.zeroBtn, R.id.zeroBtn, R.id.zeroBtn, R.id.slot4PlusBtn);
        assertEquals("1,180", f.inputField.getText().toString());
        assertEquals("CGST/SGST: 90", f.gstAmountView.getText().toString());
        assertEquals("GST +18%", f.gstRateView.getText().toString());
        assertEquals("1000", f.previewView.getText().toString());
        assertEquals("+180", f.originalTotalView.getText().toString());
        // Above the open panel each line the step fills is shown whole, as tall as its text.
        settle();
        // For each line, a full visible rect equal to its height means nothing covers or clips it.
        // Layout height plus both paddings within the view height means the text fits vertically.
        for (TextView line : new TextView[]{f.inputField, f.resultView, f.previewView, f.originalTotalView, f.gstAmountView, f.gstRateView}) {
            Rect shown = new Rect();
            assertTrue(line.getGlobalVisibleRect(shown));
            assertEquals(line.getHeight(), shown.height());
            assertTrue(line.getTotalPaddingTop() + line.getLayout().getHeight() + line.getTotalPaddingBottom() <= line.getHeight());
        }
        // Slot 4 minus on 1,180 removes the 18% tax again: 1180 / 1.18 = 1,000, a change of -180.
        press(f, R.id.slot4MinusBtn);
        assertEquals("1,000", f.inputField.getText().toString());
        assertEquals("-180", f.originalTotalView.getText().toString());

        // A second toggle fades the panel out to zero alpha and restores the plus label.
        press(f, R.id.gstToggleBtn);
        settle();
        assertEquals(0f, f.gstPanel.getAlpha(), 0f);
        assertEquals(main.getString(R.string.gstplus), f.gstToggleButton.getText().toString());
    }

    @Test
    public void rateDialogValidatesResetsAndSaves() throws Exception {
        CalculatorFragment f = open();
        shadowOf(main).clickMenuItem(R.id.gst_rate_set);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText rate1 = dialog.findViewById(R.id.rate1);
        EditText rate4 = dialog.findViewById(R.id.rate4);
        assertEquals("3", rate1.getText().toString());
        assertEquals("28", ((EditText) dialog.findViewById(R.id.rate5)).getText().toString());

        // An empty field makes save show a toast and return early. No rate key is written and the
        // dialog stays open.
        rate1.setText("");
        dialog.findViewById(R.id.save_rates).performClick();
        assertEquals(main.getString(R.string.enter_all_rates), ShadowToast.getTextOfLatestToast());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).contains("gst_rate_1"));
        assertTrue(dialog.isShowing());
        // A rate too large for a whole number is refused the same way.
        rate1.setText("99999999999");
        dialog.findViewById(R.id.save_rates).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).contains("gst_rate_1"));
        assertTrue(dialog.isShowing());

        rate4.setText("20");
        // Reset puts the defaults back into the fields, so 20 in field 4 returns to 18 before
        // anything is saved.
        dialog.findViewById(R.id.reset_rates).performClick();
        assertEquals("3", rate1.getText().toString());
        assertEquals("18", rate4.getText().toString());
        rate4.setText("20");
        // A valid save stores 20 as an int under gst_rate_4, relabels slot 4's plus button and
        // dismisses the dialog.
        dialog.findViewById(R.id.save_rates).performClick();
        assertEquals(main.getString(R.string.gst_rates_saved), ShadowToast.getTextOfLatestToast());
        assertEquals(20, PreferenceManager.getDefaultSharedPreferences(main).getInt("gst_rate_4", 0));
        assertEquals("+20%", f.slot4PlusButton.getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void lastInputAndHistoryComeBackAfterARestart() throws Exception {
        // A controller is used instead of open() so the first activity can be driven through
        // pause, stop and destroy.
        ActivityController<MainActivity> first = Screens.launch();
        CalculatorFragment f = openCalculator(first.get());
        // Only 6+3 reaches equals. 2x4 is left unfinished in the field.
        press(f, R.id.sixBtn, R.id.plusBtn, R.id.threeBtn, R.id.equalBtn, R.id.twoBtn, R.id.multiplyBtn, R.id.fourBtn);
        first.pause().stop().destroy();

        // A second launch must restore the unfinished input with its preview of 8, and a history
        // holding just the one finished calculation.
        f = open();
        assertEquals("2x4", f.inputField.getText().toString());
        assertEquals("8", f.resultView.getText().toString());
        assertEquals(1, f.historyAdapter.getItemCount());
        assertEquals("6+3", ((model.HistoryItem) f.historyAdapter.items.get(0)).expression);
    }

    @Test
    public void backHidesTheHistorySheetFirst() throws Exception {
        CalculatorFragment f = open();
        press(f, R.id.historyBtn);
        settle();
        // With the sheet open, the first back press only hides it and leaves the activity running.
        // The second press finishes it.
        main.onBackPressed();
        settle();
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, f.bottomSheet.getState());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}

/*
 * Drives the calculator page through Robolectric: each test opens it from the launcher, types into
 * its input field or presses its keypad buttons, and reads the views it fills. resultOf relies on
 * the result view updating as soon as the input text is set, with no button press. The history
 * test also checks what a freshly built CalculatorHistoryManager loads.
 */
package app.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.preference.PreferenceManager;

import java.util.List;

import app.history.CalculatorHistoryManager;
import model.HistoryItem;
import velrozo.denocalc.CalculatorTest;
import velrozo.denocalc.R;
import velrozo.denocalc.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules the calculator page rests on: percent, keypad guards, GST sums, history cap. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorRulesTest {
    private CalculatorFragment f;

    @Before
    public void openCalculator() throws Exception {
        f = CalculatorTest.openCalculator(Screens.startFromLauncher());
    }

    /**
     * Returns the live result for input, or whatever the result view kept when the input cannot be
     * evaluated.
     */
    private String resultOf(String input) {
        f.inputField.setText(input);
        return f.resultView.getText().toString();
    }

    private String input() {
        return f.inputField.getText().toString();
    }

    @Test
    public void percentIsAShareOfTheOperandBeforeIt() {
        // After + or - the percent is a share of the operand before it: 200+10% is 200+20 = 220,
        // and 1+2-10% is 3-0.3 = 2.70. After x or ÷, or standing alone, it is just a hundredth:
        // 200x0.1 = 20, 50% = 0.50.
        assertEquals("220", resultOf("200+10%"));
        assertEquals("180", resultOf("200-10%"));
        assertEquals("2.70", resultOf("1+2-10%"));
        assertEquals("20", resultOf("200x10%"));
        assertEquals("2,000", resultOf("200÷10%"));
        assertEquals("0.50", resultOf("50%"));
        assertEquals("-0.05", resultOf("-5%"));
        assertEquals("1.10", resultOf("(1+10%"));
        // An input ending in an operator keeps the last result; one exp4j rejects shows none.
        assertEquals("1.10", resultOf("5x"));
        assertEquals("", resultOf("5)"));
    }

    @Test
    public void keypadGuards() {
        // A percent sign with no number before it is dropped, as is a second point in one number.
        CalculatorTest.press(f, R.id.plusBtn, R.id.percentBtn);
        assertEquals("", input());
        CalculatorTest.press(f, R.id.oneBtn, R.id.decimalBtn, R.id.decimalBtn, R.id.twoBtn, R.id.decimalBtn);
        assertEquals("1.2", input());
        CalculatorTest.press(f, R.id.percentBtn, R.id.percentBtn, R.id.plusBtn, R.id.decimalBtn);
        // A repeated percent sign is dropped, as is a point right after an operator.
        assertEquals("1.2%+", input());
        // Backspace over a point lets it be typed again.
        CalculatorTest.press(f, R.id.threeBtn, R.id.decimalBtn, R.id.backspaceBtn, R.id.decimalBtn, R.id.fiveBtn);
        assertEquals("1.2%+3.5", input());
        // 100 with slot 1 plus gives a tax line of +3.
        CalculatorTest.press(f, R.id.clearBtn, R.id.oneBtn, R.id.zeroBtn, R.id.zeroBtn, R.id.slot1PlusBtn);
        assertEquals("+3", f.originalTotalView.getText().toString());
        // Backspace empties the input; one more on empty input clears the tax lines too.
        CalculatorTest.press(f, R.id.backspaceBtn, R.id.backspaceBtn, R.id.backspaceBtn);
        assertEquals("", input());
        assertEquals("+3", f.originalTotalView.getText().toString());
        CalculatorTest.press(f, R.id.backspaceBtn);
        assertEquals("", f.originalTotalView.getText().toString());
    }

    @Test
    public void gstAddsAndRemovesOnGroupedAmounts() {
        // Taxes of 2,000 and more print grouped; the whole-tax line must still add up.
        resultOf("20000");
        // Slot 4 adds 3,600 on 20,000 (23,600 in all), shown as two equal halves of 1,800; minus
        // takes the same amount off again.
        CalculatorTest.press(f, R.id.slot4PlusBtn);
        assertEquals("23,600", input());
        assertEquals("CGST/SGST: 1,800", f.gstAmountView.getText().toString());
        assertEquals("+3,600", f.originalTotalView.getText().toString());
        CalculatorTest.press(f, R.id.slot4MinusBtn);
        assertEquals("20,000", input());
        assertEquals("-3,600", f.originalTotalView.getText().toString());
        // The slot's rate is read from the store at each press.
        PreferenceManager.getDefaultSharedPreferences(f.requireContext()).edit().putInt("gst_rate_2", 10).apply();
        CalculatorTest.press(f, R.id.slot2PlusBtn);
        assertEquals("22,000", input());
        // With no result there is nothing to tax.
        CalculatorTest.press(f, R.id.clearBtn, R.id.slot2PlusBtn);
        assertEquals("", input());
        assertEquals("", f.gstRateView.getText().toString());
    }

    @Test
    public void historyKeepsTheNewest100AndReloadsThem() {
        // 101 sums from 1+1 to 101+1, one more than the history keeps.
        for (int i = 1; i <= 101; i++) {
            f.inputField.setText(i + "+1");
            f.calculate(true);
        }
        assertEquals(100, ((List<?>) f.historyManager.third).size());
        // A new manager reads the stored list: newest first, so the oldest sum, 1+1, is the one
        // dropped.
        List<?> loaded = (List<?>) new CalculatorHistoryManager(RuntimeEnvironment.getApplication()).third;
        assertEquals(100, loaded.size());
        assertEquals("101+1", ((HistoryItem) loaded.get(0)).expression);
        assertEquals("102", ((HistoryItem) loaded.get(0)).result);
        assertEquals("2+1", ((HistoryItem) loaded.get(99)).expression);
        assertFalse(((HistoryItem) loaded.get(99)).date == null);
    }
}

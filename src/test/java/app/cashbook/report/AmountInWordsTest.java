/*
 * Calls AmountInWords.amountInWords directly with the application context and compares the words
 * it returns.
 */
package app.cashbook.report;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The words the cash counter's amount-in-words dialog and its reports print (default currency ₹). */
@RunWith(RobolectricTestRunner.class)
public class AmountInWordsTest {

    @Test
    public void wholeAmountsFractionsAndSign() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Zero Rupees", AmountInWords.amountInWords(context, 0));
        assertEquals("One Million Two Hundred Thirty Four Thousand Five Hundred Sixty Seven Rupees and Fifty Paisa",
                AmountInWords.amountInWords(context, 1234567.5));
        // 12.999 rounds to 13.00, and a zero fraction adds no paisa part.
        assertEquals("Thirteen Rupees", AmountInWords.amountInWords(context, 12.999));
        // A negative amount is worded as its absolute value with a Negative prefix.
        assertEquals("Negative Two Thousand Rupees and Five Paisa", AmountInWords.amountInWords(context, -2000.05));
    }
}

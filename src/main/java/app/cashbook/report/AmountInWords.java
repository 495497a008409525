/*
 * Spells out whole numbers and money amounts in English words. numberToWords works recursively: it
 * splits a value into billions, millions, thousands, hundreds and a remainder under 100, and looks
 * each piece up in ONES and TENS. amountInWords splits a non-negative double into whole units and
 * rounded hundredths. It spells both parts through numberToWords and names them after the currency
 * symbol read from settings.
 */
package app.cashbook.report;

import android.content.Context;

import velrozo.denocalc.SettingsActivity;

/**
 * Utility class to convert numbers to words in English
 * Supports multiple currencies
 */
public abstract class AmountInWords {
    /**
     * Indexed directly by values 0 through 19, so the teens get their own words instead of being
     * built from TENS.
     */
    public static final String[] ONES = {
        "", "One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine", 
        "Ten", "Eleven", "Twelve", "Thirteen", "Fourteen", "Fifteen", "Sixteen", 
        "Seventeen", "Eighteen", "Nineteen"
    };

    /**
     * Indexed by the tens digit of values 20 to 99; slots 0 and 1 are never reached because values
     * under 20 return from ONES first.
     */
    public static final String[] TENS = {
        "", "", "Twenty", "Thirty", "Forty", "Fifty", "Sixty", "Seventy", "Eighty", "Ninety"
    };

    /**
     * Convert a number to words in English
     * @param num The number to convert
     * @return Number in words
     */
    public static String numberToWords(long num) {
        // Zero yields an empty string, and every recursive caller skips a zero remainder, so exact
        // multiples such as 300 add no trailing word.
        if (num == 0) return "";
        
        if (num < 20) return ONES[(int) num];
        
        if (num < 100) {
            return TENS[(int) (num / 10)] + ((num % 10 != 0) ? " " + ONES[(int) (num % 10)] : "");
        }
        
        if (num < 1000) {
            // The hundreds digit comes from ONES and the rest recurses, e.g. 345 gives "Three
            // Hundred" plus numberToWords(45), "Three Hundred Forty Five".
            return ONES[(int) (num / 100)] + " Hundred" + ((num % 100 != 0) ? " " + numberToWords(num % 100) : "");
        }
        
        if (num < 1000000) {
            // The count of thousands recurses on its own, e.g. 12345 gives "Twelve Thousand Three
            // Hundred Forty Five".
            return numberToWords(num / 1000) + " Thousand" + ((num % 1000 != 0) ? " " + numberToWords(num % 1000) : "");
        }
        
        if (num < 1000000000) {
            return numberToWords(num / 1000000) + " Million" + ((num % 1000000 != 0) ? " " + numberToWords(num % 1000000) : "");
        }
        
        // The billions count is itself spelled recursively and may exceed 999, e.g. 1000000000000
        // gives "One Thousand Billion".
        return numberToWords(num / 1000000000) + " Billion" + ((num % 1000000000 != 0) ? " " + numberToWords(num % 1000000000) : "");
    }

    /**
     * Convert an amount to words in English (currency-aware)
     * @param context Android context to get currency preference
     * @param amount The amount to convert
     * @return Amount in words
     */
    public static String amountInWords(Context context, double amount) {
        if (amount < 0) {
            // A negative amount recurses once on its absolute value and gets a "Negative" prefix,
            // so the rest of the method only sees values of zero or more.
            return "Negative " + amountInWords(context, -amount);
        }
        
        // The amount is non-negative here, so the cast drops the fraction and keeps the floor,
        // e.g. 7.25 gives 7.
        long wholePart = (long) amount;
        // The fraction is turned into hundredths by rounding to the nearest one, e.g. 7.25 gives
        // 25.
        int decimalPart = (int) Math.round((amount - wholePart) * 100);
        // A fraction of .995 or more rounds to 100 and carries into the whole part (12.999 -> 13).
        if (decimalPart == 100) { wholePart++; decimalPart = 0; }
        
        String result = "";
        
        // Convert whole part
        if (wholePart == 0) {
            // numberToWords(0) is empty, so a zero whole part is spelled explicitly, e.g. 0.50
            // with "$" reads "Zero Dollars and Fifty Cents".
            result = "Zero";
        } else {
            result = numberToWords(wholePart);
        }
        
        // Get currency dynamically
        String currencyCode = SettingsActivity.getCurrencyCode(context);
        
        // Map currency code to words
        String mainCurrencyName;
        String subCurrencyName;

        // Maps the settings symbol to plural unit and subunit names, and unknown symbols fall back
        // to "Units" and "Subunits". Plurals are used for every count, e.g. 1.01 with "$" reads
        // "One Dollars and One Cents".
        switch (currencyCode) {
            case "₹":
                mainCurrencyName = "Rupees";
                subCurrencyName = "Paisa";
                break;
            case "$":
                mainCurrencyName = "Dollars";
                subCurrencyName = "Cents";
                break;
            case "£":
                mainCurrencyName = "Pounds";
                subCurrencyName = "Pence";
                break;
            case "€":
                mainCurrencyName = "Euros";
                subCurrencyName = "Cents";
                break;
            case "¥":
                mainCurrencyName = "Yen";
                subCurrencyName = "Sen";
                break;
            case "₽":
                mainCurrencyName = "Rubles";
                subCurrencyName = "Kopecks";
                break;
            case "₩":
                mainCurrencyName = "Won";
                subCurrencyName = "Jeon";
                break;
            case "﷼":
                mainCurrencyName = "Rials";
                subCurrencyName = "Fils";
                break;
            case "₴":
                mainCurrencyName = "Hryvnia";
                subCurrencyName = "Kopiyok";
                break;
            case "₦":
                mainCurrencyName = "Naira";
                subCurrencyName = "Kobo";
                break;
            case "R":
                mainCurrencyName = "Rand";
                subCurrencyName = "Cents";
                break;
            case "₨":
                mainCurrencyName = "Rupees";
                subCurrencyName = "Paisa";
                break;
            case "₱":
                mainCurrencyName = "Pesos";
                subCurrencyName = "Centavos";
                break;
            case "₡":
                mainCurrencyName = "Colones";
                subCurrencyName = "Centimos";
                break;
            case "₪":
                mainCurrencyName = "Shekels";
                subCurrencyName = "Agorot";
                break;
            case "₫":
                mainCurrencyName = "Dong";
                subCurrencyName = "Xu";
                break;
            case "₸":
                mainCurrencyName = "Tenge";
                subCurrencyName = "Tiyn";
                break;
            case "₼":
                mainCurrencyName = "Manat";
                subCurrencyName = "Qəpik";
                break;
            case "₾":
                mainCurrencyName = "Lari";
                subCurrencyName = "Tetri";
                break;
            case "₯":
                mainCurrencyName = "Drachmas";
                subCurrencyName = "Lepta";
                break;
            default:
                mainCurrencyName = "Units";
                subCurrencyName = "Subunits";
                break;
        }
        
        result += " " + mainCurrencyName;
        
        // Add decimal part if present
        if (decimalPart > 0) {
            // The subunit clause appears only when the rounded hundredths are non-zero, e.g. 7.25
            // with "$" gives "Seven Dollars and Twenty Five Cents" and 7.00 gives "Seven Dollars".
            result += " and " + numberToWords(decimalPart) + " " + subCurrencyName;
        }
        
        return result;
    }
}

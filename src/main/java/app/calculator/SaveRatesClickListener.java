/*
 * Saves five GST rates from a settings dialog into SharedPreferences as ints under gst_rate_1 to
 * gst_rate_5. Every field must be non-empty and parse as an int before anything is written. After
 * that the fragment's GST buttons are updated, the dialog is dismissed and the result views are
 * shown again.
 */
package app.calculator;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import velrozo.denocalc.R;

//Helper listener class for GST rate settings
public final class SaveRatesClickListener implements View.OnClickListener {
    public final CalculatorFragment fragment;
    public final EditText rate1Field;
    public final EditText rate2Field;
    public final EditText rate3Field;
    public final EditText rate4Field;
    public final EditText rate5Field;
    public final SharedPreferences prefs;
    public final AlertDialog dialog;
    public SaveRatesClickListener(CalculatorFragment fragment, EditText rate1Field, EditText rate2Field,
                           EditText rate3Field, EditText rate4Field, EditText rate5Field,
                           SharedPreferences prefs, AlertDialog dialog) {
        this.fragment = fragment;
        this.rate1Field = rate1Field;
        this.rate2Field = rate2Field;
        this.rate3Field = rate3Field;
        this.rate4Field = rate4Field;
        this.rate5Field = rate5Field;
        this.prefs = prefs;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        String val1 = rate1Field.getText().toString();
        String val2 = rate2Field.getText().toString();
        String val3 = rate3Field.getText().toString();
        String val4 = rate4Field.getText().toString();
        String val5 = rate5Field.getText().toString();

        // The check is on untrimmed text, so a field holding only spaces passes here and is then
        // refused by the parse below.
        if (val1.isEmpty() || val2.isEmpty() || val3.isEmpty() || val4.isEmpty() || val5.isEmpty()) {
            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.enter_all_rates), Toast.LENGTH_SHORT).show();
        } else {
            SharedPreferences.Editor editor = prefs.edit();
            try {
                // Integer.parseInt accepts a sign, so "18" is stored as 18 and "-3" as -3, while
                // "5.5" or "12%" throws.
                editor.putInt("gst_rate_1", Integer.parseInt(val1));
                editor.putInt("gst_rate_2", Integer.parseInt(val2));
                editor.putInt("gst_rate_3", Integer.parseInt(val3));
                editor.putInt("gst_rate_4", Integer.parseInt(val4));
                editor.putInt("gst_rate_5", Integer.parseInt(val5));
            } catch (NumberFormatException e) {
                // A rate that is no whole number, or too large for one, is refused like an empty
                // field; nothing is stored.
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.enter_all_rates), Toast.LENGTH_SHORT).show();
                // Returning here leaves the dialog open so the rates can be corrected.
                return;
            }
            // apply() updates the in-memory preferences at once and writes them to disk in the
            // background, so the new values are readable right after this line.
            editor.apply();

            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.gst_rates_saved), Toast.LENGTH_SHORT).show();
            fragment.updateGstButtons();
            dialog.dismiss();

            // Show result views when dialog is dismissed
            fragment.showResultViews();
        }
    }
}

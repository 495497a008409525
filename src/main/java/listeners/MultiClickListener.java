/*
 * Click handler that, for kind 0, opens a dialog on the denominations screen asking for a
 * denomination value. The title shows the currency code when the symbol setting is on, and the
 * confirm button passes the typed text to PromptClickListener kind 0. Other kinds do nothing.
 */
package listeners;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import velrozo.denocalc.ManageDenominationActivity;
import velrozo.denocalc.R;
import velrozo.denocalc.SettingsActivity;

public final class MultiClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public MultiClickListener(Object target, int kind) {
        this.kind =  kind;
        this.target = target;
    }

    @Override
    public final void onClick( View view) {
        Object target = this.target;
        switch (this.kind) {
            case 0: {
                ManageDenominationActivity context = (ManageDenominationActivity) target;

                String currencyCode = SettingsActivity.getCurrencyCode( context);
                boolean isCurrencySymbolEnabled = SettingsActivity.isCurrencySymbolEnabled( context);

                EditText valueInput = new EditText( context);
                // The number class with the decimal flag but without TYPE_NUMBER_FLAG_SIGNED, so a
                // keyboard for decimal numbers with no sign is requested.
                valueInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                valueInput.setHint(R.string.denomination_value_example);

                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomAlertDialog);

                if (isCurrencySymbolEnabled) {
                    String label = context.getString(R.string.denomination_value);
                    // Example: with currency code EUR the title is the denomination_value text
                    // followed by " (EUR)".
                    builder.setTitle(label + " (" + currencyCode + ")");
                } else {
                    builder.setTitle(context.getString(R.string.denomination_value));
                }

                builder.setView(valueInput);

                // The same EditText goes to the listener, which reads it only when the button is
                // pressed; Cancel has no listener, so it just closes the dialog.
                builder.setPositiveButton(R.string.add_quickly, new PromptClickListener (context,  valueInput, 0));
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.show();
                return;
            }
        }
    }
}

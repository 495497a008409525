package app.calculator;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches one of the cash counter's amount fields, chosen by field: 0 the received amount (only
 * the balance text changes), 1 the cash amount, 2 the online amount. Empty or unparseable text
 * counts as 0.
 */
public final class AmountWatcher implements TextWatcher {
    public final WelroRaFragment fragment;
    public final int field;

    public AmountWatcher(WelroRaFragment fragment, int field) {
        this.fragment = fragment;
        this.field = field;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        if (field == 0) {
            fragment.updateBalanceText();
            return;
        }
        double amount;
        try {
            String text = editable.toString().trim();
            amount = text.isEmpty() ? 0.0 : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            amount = 0.0;
        }
        if (field == 1) {
            fragment.cashAmount = amount;
        } else {
            fragment.onlineAmount = amount;
        }
        fragment.recalculateTotals();
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}

/*
 * Text watcher with a fixed mode, where only mode 0 reacts. On every change it clears the result
 * view when the expression is empty and recalculates with calculate(false). After the change it
 * posts an IntegrityCheckTask with code 4 to the expression scroll view.
 */
package app.calculator;

import android.text.Editable;
import android.text.TextWatcher;

import common.IntegrityCheckTask;

public final class SearchTextWatcher implements TextWatcher {
    public final Object target;
    public final int mode;
    public SearchTextWatcher(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        switch (mode) {
            case 0:
                break;
            case 1:
                break;
            default:
                break;
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (mode) {
            case 0:
                boolean empty = s.toString().isEmpty();
                // In mode 0 the target must be a CalculatorFragment; it is cast without a check.
                CalculatorFragment fragment = (CalculatorFragment) target;
                if (empty) {
                    fragment.resultView.setText("");
                }
                fragment.calculate(false);
                break;
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
        switch (mode) {
            // Posting puts the task on the view's message queue, so it runs after this text-change
            // callback returns rather than inside it.
            case 0:
                ((CalculatorFragment) target).expressionScroll.post(new IntegrityCheckTask(this, 4));
                break;
            case 1:
                break;
            default:
                break;
        }
    }

    private void handleChanged(int start, int before, int count, CharSequence s) {
    }
    private void handleAfter(Editable s) {
    }
}

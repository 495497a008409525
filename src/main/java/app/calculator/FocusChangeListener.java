/*
 * Focus handler: in mode 0 the fragment's keyboard is hidden when the watched view gains focus;
 * other modes ignore focus changes.
 */
package app.calculator;

import android.view.View;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final int mode;
    public final Object target;

    public FocusChangeListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.mode) {
            case 0:
                CalculatorFragment calculatorFragment = (CalculatorFragment) this.target;
                // In this mode the target must be a CalculatorFragment, as it is cast unchecked; a
                // lost-focus event reaches only a getClass() call with no effect.
                if (hasFocus) {
                    calculatorFragment.hideKeyboard();
                }
                else {
                    // Input field lost focus
                    calculatorFragment.getClass();
                }
                break;
        }
    }
}

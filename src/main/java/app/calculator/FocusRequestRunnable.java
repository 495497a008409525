package app.calculator;

import android.view.ViewGroup;

public final class FocusRequestRunnable implements Runnable {
    public final CalculatorFragment fragment;
    public final int mode;
    public FocusRequestRunnable(CalculatorFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }
    @Override
    public final void run() {
        // Mode 0 skips the field when it is null or isAdded() is false. Any other mode releases the GST
        // panel height to wrap_content.
        switch (mode) {
            case 0:
                // Make the input field focusable again
                if (fragment.inputField != null && fragment.isAdded()) {
                    fragment.inputField.setFocusable(true);
                    fragment.inputField.setFocusableInTouchMode(true);
                }
                break;
            default:
                // Set height to wrap_content
                ViewGroup.LayoutParams params = fragment.gstPanel.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                fragment.gstPanel.setLayoutParams(params);
                break;
        }
    }
}

package app.calculator;

import androidx.activity.OnBackPressedCallback;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * The fragment constructor starts enabled with mode 0.
 */
public final class BackPressCallback extends OnBackPressedCallback {
    public Object owner;
    public int mode = 0;

    public BackPressCallback(CalculatorFragment calculatorFragment) {
        super(true);
        this.mode = 0;
        this.owner = calculatorFragment;
    }

    /**
     * An open history sheet is hidden first. Otherwise this callback steps aside for one dispatch,
     * so the press goes on to the activity.
     */
    @Override
    public final void handleOnBackPressed() {
        CalculatorFragment fragment = (CalculatorFragment) owner;
        if (fragment.bottomSheet != null && fragment.bottomSheet.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            fragment.bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            return;
        }
        setEnabled(false);
        fragment.requireActivity().getOnBackPressedDispatcher().onBackPressed();
        setEnabled(true);
    }
}

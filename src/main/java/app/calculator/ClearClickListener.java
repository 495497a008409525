/*
 * Click handler: mode 0 empties the calculator history and redraws it, and any other mode hides
 * the history bottom sheet.
 */
package app.calculator;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.history.CalculatorHistoryManager;

import java.util.List;

public final class ClearClickListener implements View.OnClickListener {
    public final CalculatorFragment fragment;
    public final int mode;
    public ClearClickListener(CalculatorFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }
    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                CalculatorHistoryManager manager = fragment.historyManager;
                List historyList = (List) manager.third;
                // The list is cleared in place before saveHistory() so the empty list is what gets
                // stored, and refreshHistory() runs last to show it.
                historyList.clear();
                manager.saveHistory();
                fragment.refreshHistory();
                break;
            default:
                fragment.bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                break;
        }
    }
}

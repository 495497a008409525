/*
 * Click handler shared by the saved-transaction dialogs and the history list. Kinds 0 to 3 pass a
 * TextView to SavedTransactionActivity's date pickers. Any other kind copies a clicked HistoryItem
 * back into the calculator fragment, stores it in preferences and hides the bottom sheet.
 */
package listeners;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.calculator.CalculatorFragment;
import app.database.task.HistoryAdapter;
import app.tasks.DenominationObserverTask;
import model.HistoryItem;
import velrozo.denocalc.SavedTransactionActivity;

/**
 * View.OnClickListener implementation
 */
public final class SavedTransactionClickListener implements View.OnClickListener {
    public final int kind;
    /**
     * A SavedTransactionActivity for kinds 0 to 3 and a HistoryAdapter for any other kind.
     */
    public final Object owner;
    /**
     * The TextView to update for kinds 0 to 3, or the clicked HistoryItem for any other kind.
     */
    public final Object view;

    public SavedTransactionClickListener( Object owner,  int kind,  Object view) {
        this.kind = kind;
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void onClick( View v) {
        Object view = this.view;
        Object owner = this.owner;
       // Kinds 0 and 1 (report dialog) both call pickEndDate, which only sets the text and tag, and
       // 2 and 3 (filter dialog) both call pickStartDate, which also keeps the filter's dates, on
       // the TextView held in view.
       switch (this.kind) {
            case 0: {
                ((SavedTransactionActivity) owner).pickEndDate( (TextView) view);
                return;
            }
            case 1: {
                ((SavedTransactionActivity) owner).pickEndDate( (TextView) view);
                return;
            }
            case 2: {
                ((SavedTransactionActivity) owner).pickStartDate( (TextView) view);
                return;
            }
            case 3: {
                ((SavedTransactionActivity) owner).pickStartDate( (TextView) view);
                return;
            }
            default: {
                DenominationObserverTask listener = (DenominationObserverTask) ((HistoryAdapter) owner).host;
                // With no host attached to the adapter, the click does nothing.
                if (listener != null) {
                    CalculatorFragment calculatorFragment = (CalculatorFragment) listener.fragment;
                    TextView inputField = calculatorFragment.inputField;
                    HistoryItem item = (HistoryItem) view;
                    inputField.setText(item.expression);
                    calculatorFragment.resultView.setText(item.result);
                    calculatorFragment.resultView.setVisibility(View.VISIBLE);
                    // apply writes in the background; storing under txtval and viewval keeps the
                    // same expression and result the views now show.
                    calculatorFragment.prefs.edit().putString("txtval", item.expression).putString("viewval", item.result).apply();
                    // The sheet is hidden last, after the views and preferences already hold the
                    // chosen entry.
                    calculatorFragment.bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
                return;
            }
        }
    }
}

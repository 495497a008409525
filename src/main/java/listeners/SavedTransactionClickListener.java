package listeners;

import android.view.View;
import android.widget.TextView;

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
    public final Object owner;
    public final Object view;

    public SavedTransactionClickListener( Object obj,  int i,  Object obj2) {
        this.kind = i;
        this.owner = obj;
        this.view = obj2;
    }

    @Override
    public final void onClick( View view2) {
        Object view = this.view;
        Object owner = this.owner;
       // Kinds 0 and 1 (report dialog) both call pickEndDate, which only sets the text and tag, and
       // 2 and 3 (filter dialog) both call pickStartDate, which also keeps the filter's dates, on
       // the TextView held in view.
       switch (this.kind) {
            case 0: {
                int i = SavedTransactionActivity.DEFAULT_FLAG;
                ((SavedTransactionActivity) owner).pickEndDate( (TextView) view);
                return;
            }
            case 1: {
                int i = SavedTransactionActivity.DEFAULT_FLAG;
                ((SavedTransactionActivity) owner).pickEndDate( (TextView) view);
                return;
            }
            case 2: {
                int i = SavedTransactionActivity.DEFAULT_FLAG;
                ((SavedTransactionActivity) owner).pickStartDate( (TextView) view);
                return;
            }
            case 3: {
                int i = SavedTransactionActivity.DEFAULT_FLAG;
                ((SavedTransactionActivity) owner).pickStartDate( (TextView) view);
                return;
            }
            default: {
                // In the default kind, owner must be a HistoryAdapter and view a HistoryItem. With
                // no listener, the click does nothing.
                DenominationObserverTask listener2 = (DenominationObserverTask) ((HistoryAdapter) owner).host;
                if (listener2 != null) {
                    CalculatorFragment calculatorFragment = (CalculatorFragment) listener2.fragment;
                    TextView inputField = calculatorFragment.inputField;
                    HistoryItem item = (HistoryItem) view;
                    // Copies the item's input and result back into the calculator and makes the
                    // result visible.
                    inputField.setText(item.expression);
                    calculatorFragment.resultView.setText(item.result);
                    calculatorFragment.resultView.setVisibility(0);
                    calculatorFragment.prefs.edit().putString("txtval", item.expression).putString("viewval", item.result).apply();
                    calculatorFragment.bottomSheet.setState(5);
                }
                return;
            }
        }
    }
}

package listeners;

import android.view.View;
import android.widget.TextView;

import app.calculator.CalculatorFragment;
import app.database.task.HistoryAdapter;
import helpers.DenominationObserverTask;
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
       // Kinds 0 and 1 both call pickDate, and 2 and 3 both call chooseDate, on the TextView held
       // in view.
       switch (this.kind) {
            case 0: {
                int i = SavedTransactionActivity.DEFAULT_FLAG;
                ((SavedTransactionActivity) owner).pickDate( (TextView) view);
                return;
            }
            case 1: {
                int i = SavedTransactionActivity.DEFAULT_FLAG;
                ((SavedTransactionActivity) owner).pickDate( (TextView) view);
                return;
            }
            case 2: {
                int i = SavedTransactionActivity.DEFAULT_FLAG;
                ((SavedTransactionActivity) owner).chooseDate( (TextView) view);
                return;
            }
            case 3: {
                int i = SavedTransactionActivity.DEFAULT_FLAG;
                ((SavedTransactionActivity) owner).chooseDate( (TextView) view);
                return;
            }
            default: {
                // In the default kind, owner must be a HistoryAdapter and view a HistoryItem. With
                // no listener, the click does nothing.
                DenominationObserverTask listener2 = (DenominationObserverTask) ((HistoryAdapter) owner).listener;
                if (listener2 != null) {
                    CalculatorFragment calculatorFragment = (CalculatorFragment) listener2.fragment;
                    TextView inputField = calculatorFragment.inputField;
                    HistoryItem item = (HistoryItem) view;
                    // Copies the item's input and result back into the calculator and makes the
                    // result visible.
                    inputField.setText(item.input);
                    calculatorFragment.resultView.setText(item.result);
                    calculatorFragment.resultView.setVisibility(0);
                    calculatorFragment.bottomSheet.I(5);
                }
                return;
            }
        }
    }
}

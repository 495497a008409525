package app.calculator;

import android.content.DialogInterface;

// Shows the result views once the dialog is dismissed
public final class DismissListener implements DialogInterface.OnDismissListener {
    public final CalculatorFragment fragment;
    public DismissListener(CalculatorFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal of the dialog, however it was closed.
        fragment.showResultViews();
    }
}

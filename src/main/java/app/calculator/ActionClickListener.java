/*
 * Click handler whose fixed mode picks the action: 0 shows the denomination total in words in a
 * dialog, 1 and 2 call saveTransaction with true and false, and any other value opens
 * SavedTransactionActivity.
 */
package app.calculator;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.cashbook.report.AmountInWords;
import velrozo.denocalc.R;
import velrozo.denocalc.SavedTransactionActivity;

public final class ActionClickListener implements View.OnClickListener {
    public final int mode;
    public final WelroRaFragment fragment;
    public ActionClickListener(WelroRaFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }
    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                // Create dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireActivity(), R.style.AlertDialogCustom);

                // Inflate custom layout
                View view = fragment.getLayoutInflater().inflate(R.layout.dialog_amount_words, null);
                // setView must come before create() so the custom layout is part of the built
                // dialog.
                builder.setView(view);

                // Get UI elements
                TextView amountText = view.findViewById(R.id.text_amount_words);
                Button okButton = view.findViewById(R.id.btn_ok);

                // Get total formatted as amount in words
                String formatted = AmountInWords.amountInWords(fragment.requireContext(), fragment.denominationTotal);
                amountText.setText(formatted);

                // The dialog is created before the OK button's listener is attached because that
                // listener needs the dialog itself; PasswordToggleListener in mode 0 dismisses it.
                final AlertDialog dialog = builder.create();
                okButton.setOnClickListener(new PasswordToggleListener(dialog,0));

                dialog.show();
                break;
            case 1:
                fragment.saveTransaction(true);
                break;
            case 2:
                fragment.saveTransaction(false);
                break;
            // Any mode above 2, or below 0, lands here, and the activity is started from the
            // fragment's context.
            default:
                Context context = fragment.requireContext();
                context.startActivity(new Intent(context, SavedTransactionActivity.class));
                break;
        }
    }
}

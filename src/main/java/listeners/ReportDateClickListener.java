/*
 * Click handler for the report dialog. Kind 0 reads the checked radio button. The current-screen
 * choice shows a generate_report interstitial with a CalculatorHistoryManager that has no dates.
 * The date-range choice first checks the Date tags on two TextViews. Both successful paths dismiss
 * the dialog, and any other kind fills five EditTexts with fixed texts.
 */
package listeners;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.util.Date;

import ads.InterstitialAdManager;
import app.history.CalculatorHistoryManager;
import velrozo.denocalc.R;
import velrozo.denocalc.SavedTransactionActivity;

/**
 * View.OnClickListener used by the report dialog
 */
public final class ReportDateClickListener implements View.OnClickListener {

    public  final int kind;
    /**
     * For kind 0 these fields hold the activity, a RadioGroup, an AlertDialog and two TextViews;
     * for any other kind all five are EditTexts, so the names fit kind 0 only.
     */
    public  final KeyEvent.Callback activity;
    public  final View radioGroup;
    public  final KeyEvent.Callback dialog;
    public  final TextView startDateView;
    public  final TextView endDateView;
    
    public ReportDateClickListener( KeyEvent.Callback activity, View radioGroup, KeyEvent.Callback dialog,  TextView startDateView, TextView endDateView, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.radioGroup = radioGroup;
        this.dialog = dialog;
        this.startDateView = startDateView;
        this.endDateView = endDateView;
    }
    
    @Override
    public final void onClick( View view) {

        switch (this.kind) {
            case 0:
           SavedTransactionActivity activity =  (SavedTransactionActivity) this.activity;
                int checkedId = ((RadioGroup) this.radioGroup).getCheckedRadioButtonId();

            AlertDialog reportDialog = (AlertDialog) this.dialog;
             if (checkedId == R.id.radioCurrentScreen) {
                InterstitialAdManager adManager = InterstitialAdManager.getInstance();

                adManager.attach(activity);
                 adManager.showInterstitial("generate_report", new CalculatorHistoryManager(activity, null, null, 1));

                 reportDialog.dismiss();
                } else {
                    // When no button is checked, or an unknown one is, the method returns and the
                    // dialog stays open.
                    if (checkedId != R.id.radioDateRange) {
                        return;
                    }

                   // Each tag must be a Date or null; any other tag type makes these casts throw
                   // ClassCastException.
                   Date startDate = (Date) this.startDateView.getTag();

                    Date endDate = (Date) this.endDateView.getTag();
                    // Both failed checks leave the dialog open so the dates can be corrected;
                    // equal start and end dates pass, because after is strict.
                    if (startDate == null || endDate == null) {
                        Toast.makeText(activity, "Please select both start and end dates", Toast.LENGTH_SHORT).show();
                    } else if (startDate.after(endDate)) {
                        Toast.makeText(activity, "Start date cannot be after end date", Toast.LENGTH_SHORT).show();
                    } else {
                        InterstitialAdManager adManager  = InterstitialAdManager.getInstance();
                        adManager.attach(activity);
                        adManager.showInterstitial("generate_report", new CalculatorHistoryManager(activity, startDate, endDate, 1));
                        reportDialog.dismiss();
                    }


                }

                return;
            // The five fields are set in constructor order, from the activity field to
            // endDateView; a field holding another view type makes its cast throw
            // ClassCastException.
            default:
                ((EditText)  this.activity).setText("3");
               ((EditText)  radioGroup).setText("5");
                ((EditText)  dialog).setText("12");
                (( EditText)  startDateView).setText("18");
                ((EditText)   endDateView).setText("28");
                return;
        }
    }
}

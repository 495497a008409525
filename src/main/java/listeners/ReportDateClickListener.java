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
    public  final KeyEvent.Callback activity;
    public  final View radioGroup;
    public  final KeyEvent.Callback dialog;
    public  final TextView startDateView;
    public  final TextView endDateView;
    
    /**
     * The field names fit kind 0. The default kind casts all five views to EditText.
     */
    public ReportDateClickListener( KeyEvent.Callback savedTransactionActivity, View view, KeyEvent.Callback dialog,  TextView textView, TextView textView2, int i) {
        this.kind = i;
        this.activity = savedTransactionActivity;
        this.radioGroup = view;
        this.dialog = dialog;
        this.startDateView = textView;
        this.endDateView = textView2;
    }
    
    @Override
    public final void onClick( View view) {

        switch (this.kind) {
            case 0:
                 int DEFAULT_MODE = SavedTransactionActivity.DEFAULT_FLAG;

           SavedTransactionActivity activity =  (SavedTransactionActivity) this.activity;
            activity.getClass();
                // Only the current-screen and date-range buttons act. Any other id returns and
                // leaves the dialog open.
                int i = ((RadioGroup) this.radioGroup).getCheckedRadioButtonId();

            AlertDialog dialog3 = (AlertDialog) this.dialog;
             if (i == R.id.radioCurrentScreen) {
                InterstitialAdManager instance = InterstitialAdManager.getInstance();

                instance.attach(activity);
                 // The current-screen report passes null start and end dates.
                 instance.showInterstitial("generate_report", new CalculatorHistoryManager(activity, null, null, 1));

                 dialog3.dismiss();
                } else {
                    if (i != R.id.radioDateRange) {
                        return;
                    }

                   // The dates come from view tags, so each TextView's tag must be a Date or null.
                   Date date = (Date) this.startDateView.getTag();

                    Date date2 = (Date) this.endDateView.getTag();
                    if (date == null || date2 == null) {
                        Toast.makeText(activity, "Please select both start and end dates", Toast.LENGTH_SHORT).show();
                    } else if (date.after(date2)) {
                        Toast.makeText(activity, "Start date cannot be after end date", Toast.LENGTH_SHORT).show();
                    } else {
                        InterstitialAdManager instance2  = InterstitialAdManager.getInstance();
                        instance2.attach(activity);
                        instance2.showInterstitial("generate_report", new CalculatorHistoryManager(activity, date, date2, 1));
                        // The dialog closes only once a report is requested. Validation errors
                        // keep it open.
                        dialog3.dismiss();
                    }


                }

                return;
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

/*
 * Applies a date picked in a DatePickerDialog to a shared Calendar, shows it in a TextView
 * formatted by the activity's dateFormat, and stores the resulting Date as the view's tag. Mode 0
 * also records the calendar in filterState as the custom start or custom end, depending on the
 * view's id. Any other mode only updates the view.
 */
package listeners;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import velrozo.denocalc.R;
import velrozo.denocalc.SavedTransactionActivity;

public final class DatePickListener
        implements DatePickerDialog.OnDateSetListener {

    public final int mode;
    public final SavedTransactionActivity activity;
    public final Calendar calendar;
    public final TextView dateView;

    public DatePickListener(
            SavedTransactionActivity activity,
            Calendar calendar,
            TextView dateView, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.calendar = calendar;
        this.dateView = dateView;
    }

    @Override
    public void onDateSet(DatePicker view,
                          int year, int monthOfYear, int dayOfMonth) {
        switch (mode) {
            case 0:
                // DatePicker months are zero-based, like Calendar.MONTH, so monthOfYear is passed
                // unchanged; the calendar's time-of-day fields keep their earlier values.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                Date date = calendar.getTime();
                String formattedDate = activity.dateFormat.format(date);
                dateView.setText(formattedDate);
                // Calendar.getTime returns a new Date, so the tag keeps this moment even if the
                // calendar is changed later.
                dateView.setTag(date);
                // filterState holds the Calendar object itself, so later sets on this calendar are
                // seen by the filter; a view with neither id records nothing.
                if (dateView.getId() == R.id.startDateText)
                    activity.filterState.customStart = calendar;
                else if (dateView.getId() == R.id.endDateText)
                    activity.filterState.customEnd = calendar;
                break;
            default:
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                date = calendar.getTime();
                formattedDate = activity.dateFormat.format(date);
                dateView.setText(formattedDate);
                dateView.setTag(date);
        }
    }
}

package listeners;

import android.view.View;
import android.widget.RadioGroup;

import velrozo.denocalc.R;
import velrozo.denocalc.SavedTransactionActivity;

/**
 * Keeps the activity's filter kind in step with the selected radio button and shows the custom
 * date fields only for the date-range choice.
 */
public final class TransactionFilterListener
        implements RadioGroup.OnCheckedChangeListener {

    public final SavedTransactionActivity activity;
    public final View container;

    public TransactionFilterListener(
            SavedTransactionActivity activity,
            View container) {
        this.activity = activity;
        this.container = container;
    }

    @Override
    public void onCheckedChanged(
            RadioGroup group, int checkedId) {
        // The custom date fields are only shown for the date-range filter
        container.setVisibility(
                checkedId == R.id.radioDateRange
                        ? View.VISIBLE : View.GONE);
        // Radio ids map to filter kinds 0 all, 1 today, 2 yesterday, 3 week, 4 date range. An
        // unrecognised id leaves the previous kind unchanged.
        if (checkedId ==
                R.id.radioAllTransactions)
            activity.filterState.kind = 0;
        else if (checkedId ==
                R.id.radioToday)
            activity.filterState.kind = 1;
        else if (checkedId ==
                R.id.radioYesterday)
            activity.filterState.kind = 2;
        else if (checkedId ==
                R.id.radioWeek)
            activity.filterState.kind = 3;
        else if (checkedId ==
                R.id.radioDateRange)
            activity.filterState.kind = 4;
    }
}

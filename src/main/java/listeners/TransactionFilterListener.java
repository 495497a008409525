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
                checkedId == R.id.filterCustom
                        ? View.VISIBLE : View.GONE);
        // Radio ids map to date filters 0 all, 1 today, 2 this week, 3 this month, 4 custom range,
        // the numbering applyFilters reads. An unrecognised id leaves the previous filter unchanged.
        if (checkedId ==
                R.id.filterAll)
            activity.filterState.dateFilter = 0;
        else if (checkedId ==
                R.id.filterToday)
            activity.filterState.dateFilter = 1;
        else if (checkedId ==
                R.id.filterThisWeek)
            activity.filterState.dateFilter = 2;
        else if (checkedId ==
                R.id.filterThisMonth)
            activity.filterState.dateFilter = 3;
        else if (checkedId ==
                R.id.filterCustom)
            activity.filterState.dateFilter = 4;
    }
}

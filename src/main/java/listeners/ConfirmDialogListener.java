package listeners;

import android.content.DialogInterface;

import helpers.FilterState;
import velrozo.denocalc.SavedTransactionActivity;

/**
 * DialogInterface.OnClickListener implementation
 */
public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final SavedTransactionActivity activity;
    
    public ConfirmDialogListener( SavedTransactionActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
    
    @Override
    public final void onClick( DialogInterface  dialog, int which) {
        // Kind 0 applies the current filter state. Any other kind first resets the date filter to
        // 0 and both dates to null.
        switch (this.kind) {
            case 0:
                // Apply filters
                activity.applyFilters();
                // Totals are recomputed after the filters in both branches.
                activity.updateTotals();
                break;
            default:
                // Clear all filters
                FilterState filterState = activity.filterState;
                filterState.dateFilter = 0;
                filterState.customStart = null;
                filterState.customEnd = null;
                activity.applyFilters();
                activity.updateTotals();
        }
    }
}

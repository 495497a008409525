/*
 * Clears the search query and reapplies the filters when the search action view collapses;
 * expanding is always allowed.
 */
package listeners;

import android.view.MenuItem;

import velrozo.denocalc.SavedTransactionActivity;

public final class SearchCollapseListener
        implements MenuItem.OnActionExpandListener {

    public final SavedTransactionActivity activity;

    public SearchCollapseListener(
            SavedTransactionActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // Returning true lets the item expand; false would keep it collapsed.
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // The query is reset to empty so that the list no longer stays narrowed by the old text
        // once search is closed.
        activity.filterState.query = "";
        activity.applyFilters();
        return true;
    }
}

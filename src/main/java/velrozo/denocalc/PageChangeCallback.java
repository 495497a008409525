package velrozo.denocalc;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Keeps MainActivity in step with the pager: a newly selected page sets the title, the matching
 * bottom-navigation item and that page's options menu.
 */
public final class PageChangeCallback extends ViewPager2.OnPageChangeCallback {
    public final int kind;
    public final MainActivity activity;

    public PageChangeCallback(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int position) {
        MainActivity mainActivity = activity;
        mainActivity.updateTitle(position);
        // The item listener then asks the pager for the page it is already on, which ViewPager2
        // ignores, so the two do not call each other in a loop.
        if (mainActivity.bottomNavigation != null) {
            mainActivity.bottomNavigation.setSelectedItemId(position == 0 ? R.id.navigation_home : R.id.navigation_calculator);
        }
        mainActivity.invalidateOptionsMenu();
    }
}

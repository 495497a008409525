package app.database.task;

import androidx.viewpager2.adapter.d;

import collections.FragmentCache;
import velrozo.denocalc.MainActivity;

/**
 * Adapter behind the main screen's ViewPager2; it always has two pages.
 */
public final class MainPagerAdapter extends d {
    public final FragmentCache fragments = new FragmentCache();

    public MainPagerAdapter(MainActivity mainActivity) {
        super(mainActivity);
    }

    @Override
    public final int getItemCount() {
        // The page count is fixed; adding a page means raising this number too.
        return 2;
    }
}

package app.database.task;

import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.calculator.CalculatorFragment;
import app.calculator.WelroRaFragment;
import velrozo.denocalc.MainActivity;

/**
 * Adapter behind the main screen's ViewPager2; it always has two pages.
 */
public final class MainPagerAdapter extends FragmentStateAdapter {
    public final SparseArrayCompat<Fragment> fragments = new SparseArrayCompat<>();

    public MainPagerAdapter(MainActivity mainActivity) {
        super(mainActivity);
    }

    /**
     * Page 0 is the cash counter and page 1 the calculator. Each new fragment is kept in fragments
     * under its page, so MainActivity can reach the current page's fragment.
     */
    @Override
    public final Fragment createFragment(int position) {
        Fragment fragment = position == 0 ? new WelroRaFragment() : new CalculatorFragment();
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public final int getItemCount() {
        // The page count is fixed; adding a page means raising this number too.
        return 2;
    }
}

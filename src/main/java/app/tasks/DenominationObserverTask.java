package app.tasks;

import android.view.MenuItem;

import androidx.lifecycle.Observer;

import com.google.android.material.navigation.NavigationBarView;

import app.calculator.WelroRaFragment;
import velrozo.denocalc.MainActivity;
import velrozo.denocalc.R;

/**
 * kind picks the role and how fragment is cast. 1: MainActivity's bottom navigation, fragment is
 * the MainActivity. 3: the "denominations changed" observer of the cash counter, fragment is the
 * WelroRaFragment.
 */
public final class DenominationObserverTask implements NavigationBarView.OnItemSelectedListener, Observer<Boolean> {
    public final int kind;
    public final Object fragment;

    public DenominationObserverTask(Object fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    /**
     * The home item shows page 0 (cash counter) and the calculator item page 1.
     */
    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        switch (kind) {
            case 1: {
                MainActivity mainActivity = (MainActivity) fragment;
                int id = item.getItemId();
                if (id == R.id.navigation_home) {
                    mainActivity.viewPager.setCurrentItem(0);
                    return true;
                } else if (id == R.id.navigation_calculator) {
                    mainActivity.viewPager.setCurrentItem(1);
                    return true;
                }
                return false;
            }
            default:
                return false;
        }
    }

    /**
     * A TRUE value means denominations were added, edited, shown or hidden elsewhere. The cash
     * counter then compares its list with the database and reloads if the structure changed.
     */
    @Override
    public final void onChanged(Boolean changed) {
        switch (kind) {
            case 3:
                if (Boolean.TRUE.equals(changed)) {
                    ((WelroRaFragment) fragment).checkDenominationChanges();
                }
                return;
            default:
                return;
        }
    }
}

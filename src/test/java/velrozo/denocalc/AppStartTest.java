/*
 * Checks under Robolectric that starting from the launcher lands on the main screen's first pager
 * page. Page 0 must be current and the action bar must carry the cash counter title. The pager
 * adapter's first fragment must be a WelroRaFragment that has already reached the resumed state.
 */
package velrozo.denocalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.viewpager2.widget.ViewPager2;

import app.calculator.WelroRaFragment;
import app.database.task.MainPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherHandsOverToTheCashCounterPage() throws Exception {
        MainActivity main = Screens.startFromLauncher();
        ViewPager2 pager = main.findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(main.getString(R.string.cash_counter), main.getSupportActionBar().getTitle().toString());
        assertTrue(((MainPagerAdapter) pager.getAdapter()).fragments.get(0) instanceof WelroRaFragment);
        assertTrue(((MainPagerAdapter) pager.getAdapter()).fragments.get(0).isResumed());
    }
}

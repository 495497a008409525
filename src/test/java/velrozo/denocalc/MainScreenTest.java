/*
 * Drives the main activity under Robolectric through its pager, bottom navigation, toolbar menu,
 * drawer, keep-screen-on preference, keyboard listener and ad managers, each test starting it anew
 * from the launcher with the Screens helper. Delayed work is pushed forward by idling the main
 * looper for set spans, and the drawer's slide is stepped with settleDrawer so its open state is
 * final before it is read. Activities the screen starts are read back from the application's
 * shadow in the order they were fired.
 */
package velrozo.denocalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Rect;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;

import androidx.core.view.GravityCompat;
import androidx.preference.PreferenceManager;

import java.util.concurrent.TimeUnit;

import ads.InterstitialAdManager;
import ads.NativeAdManager;
import app.calculator.CalculatorFragment;
import listeners.KeyboardVisibilityListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** Lets the drawer's slide run its frames to the end. */
    private static void settleDrawer(MainActivity main) {
        // Sixty steps of 16 ms move the looper clock on by 960 ms in frame-sized ticks; after each
        // tick computeScroll advances the drawer by the time passed, so any open or close slide
        // has come to rest by the end.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            main.drawerLayout.computeScroll();
        }
    }

    private static Menu menu(MainActivity main) {
        // Idling first runs any pending menu rebuild, so the items read belong to the page now
        // shown and not to the one before.
        ShadowLooper.idleMainLooper();
        return main.toolbar.getMenu();
    }

    @Test
    public void swipingToTheSecondPageShowsTheCalculatorWithItsTitleTabAndMenu() throws Exception {
        MainActivity main = Screens.startFromLauncher();
        main.viewPager.beginFakeDrag();
        // A drag of 60% of the pager's width to the left takes it past the middle of the next
        // page, so on release it settles on index 1; the one-second idle lets that settle finish
        // before the page is checked.
        main.viewPager.fakeDragBy(-main.viewPager.getWidth() * 0.6f);
        main.viewPager.endFakeDrag();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, main.viewPager.getCurrentItem());

        assertTrue(main.pagerAdapter.fragments.get(1) instanceof CalculatorFragment);
        assertEquals(main.getString(R.string.calculator), main.toolbar.getTitle().toString());
        assertEquals(R.id.navigation_calculator, main.bottomNavigation.getSelectedItemId());
        Menu menu = menu(main);
        // The calculator page's menu has the history item and lacks the save item that the first
        // page's menu carries, while settings and share are on both.
        assertNotNull(menu.findItem(R.id.history_opt));
        assertNull(menu.findItem(R.id.menu_save));
        assertNotNull(menu.findItem(R.id.action_settings));
        assertNotNull(menu.findItem(R.id.action_share));
    }

    @Test
    public void bottomNavigationItemTurnsThePage() throws Exception {
        MainActivity main = Screens.startFromLauncher();
        main.bottomNavigation.findViewById(R.id.navigation_calculator).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, main.viewPager.getCurrentItem());

        main.bottomNavigation.findViewById(R.id.navigation_home).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, main.viewPager.getCurrentItem());
        // Going back through the bottom bar also restores the first page's title, so the title
        // follows the page however it was reached.
        assertEquals(main.getString(R.string.cash_counter), main.toolbar.getTitle().toString());
    }

    @Test
    public void optionsMenuOpensSettingsAndSharesTheApp() throws Exception {
        MainActivity main = Screens.startFromLauncher();
        Menu menu = menu(main);
        assertNotNull(menu.findItem(R.id.menu_save));

        main.onOptionsItemSelected(menu.findItem(R.id.action_settings));
        Screens.next(SettingsActivity.class);

        main.onOptionsItemSelected(menu.findItem(R.id.action_share));
        // Share starts a chooser, and the send intent it wraps is read from the chooser's
        // EXTRA_INTENT extra to check its action and plain-text type.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
    }

    @Test
    public void drawerItemsOpenTheirScreensAndBackClosesTheDrawerFirst() throws Exception {
        MainActivity main = Screens.startFromLauncher();
        // Opened without animation, the drawer is open at once, so the back press must close it
        // instead of finishing the activity.
        main.drawerLayout.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        settleDrawer(main);
        assertFalse(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());

        // The two arrays run in step: item i must start screen i, and the drawer is reopened each
        // round because choosing an item closes it.
        int[] items = {R.id.nav_manage_denominations, R.id.nav_saved_transactions, R.id.nav_settings};
        Class<?>[] screens = {ManageDenominationActivity.class, SavedTransactionActivity.class, SettingsActivity.class};
        for (int i = 0; i < items.length; i++) {
            main.drawerLayout.openDrawer(GravityCompat.START, false);
            main.navigationView.getMenu().performIdentifierAction(items[i], 0);
            settleDrawer(main);
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertFalse(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        }
    }

    @Test
    public void keepScreenOnFollowsItsPreference() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String key = app.getString(R.string.counter_keep_screen_on_enabled);
        // commit writes before it returns, so the preference is in place when the activity reads
        // it during start.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, true).commit();
        MainActivity main = Screens.startFromLauncher();
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, false).commit();
        // With the preference now off, applyKeepScreenOn reads it again and clears the flag on the
        // running window.
        main.applyKeepScreenOn();
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void bottomNavigationHidesWhileTheKeyboardCoversMoreThanFifteenPercent() throws Exception {
        MainActivity main = Screens.startFromLauncher();
        // A one-element array lets the anonymous view read a bottom edge the test changes later.
        // With the root 1000 px tall, a visible bottom of 800 leaves 200 px, 20%, covered, so the
        // bar hides; at 900 only 10% is covered and it shows again.
        int[] visibleBottom = {800};
        View root = new View(main) {
            @Override
            public void getWindowVisibleDisplayFrame(Rect outRect) {
                outRect.set(0, 0, 100, visibleBottom[0]);
            }
        };
        root.layout(0, 0, 100, 1000);
        KeyboardVisibilityListener listener = new KeyboardVisibilityListener(main, root);

        listener.onGlobalLayout();
        assertEquals(View.GONE, main.bottomNavigation.getVisibility());
        visibleBottom[0] = 900;
        listener.onGlobalLayout();
        assertEquals(View.VISIBLE, main.bottomNavigation.getVisibility());
    }

    @Test
    public void withoutAdsTheAdContainersStayHiddenAndTheInterstitialChainSettles() throws Exception {
        MainActivity main = Screens.startFromLauncher();
        // Six seconds of idle lets the scheduled ad loads run; the wait then holds until the
        // native manager's loading flag for the calculator page is false and the interstitial
        // manager has logged a failed load, after which both pages' ad containers are still gone.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        Screens.waitFor(() -> Boolean.FALSE.equals(NativeAdManager.getInstance().loadingFlags.get("calculator_fragment"))
                && ShadowLog.getLogsForTag("InterstitialAdManager").stream()
                .anyMatch(l -> l.msg.startsWith("Interstitial ad failed to load")));
        assertFalse(InterstitialAdManager.getInstance().loading);
        assertEquals(View.GONE, main.pagerAdapter.fragments.get(0).getView().findViewById(R.id.ad_container).getVisibility());
        assertEquals(View.GONE, main.pagerAdapter.fragments.get(1).getView().findViewById(R.id.ad_container).getVisibility());
    }

    @Test
    public void adRefreshStopsWhileOfflineAndIsScheduledAgainOnReconnect() throws Exception {
        Screens.startFromLauncher();
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be put back. Clearing it and broadcasting
        // CONNECTIVITY_ACTION makes the app see no connection; the idle after each broadcast
        // delivers it, so the cash counter page's refresh timer is dropped and later added again.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        NativeAdManager ads = NativeAdManager.getInstance();
        assertTrue(ads.refreshTimers.containsKey("cash_counter_fragment"));
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertFalse(ads.refreshTimers.containsKey("cash_counter_fragment"));
        shadowOf(connectivity).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertTrue(ads.refreshTimers.containsKey("cash_counter_fragment"));
    }
}

/*
 * Hosts the main screen: a ViewPager2 filled by MainPagerAdapter, a bottom navigation bar, a
 * navigation drawer, and a toolbar whose title and options menu follow the current page. onCreate
 * wires the views and listeners and finishes the activity if any required view is missing.
 * onResume reattaches the interstitial manager and rereads the keep-screen-on setting. onPause,
 * onStop and onDestroy release callbacks, ad resources, listeners and references. Menu picks are
 * first offered to the current page's fragment.
 */
package velrozo.denocalc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.SparseArrayCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import ads.InterstitialAdManager;
import ads.NativeAdManager;

import app.calculator.CalculatorFragment;
import app.calculator.WelroRaFragment;
import app.cashbook.report.SaveResultCallback;
import app.database.task.MainPagerAdapter;
import app.tasks.DeferredTask;
import app.tasks.DenominationObserverTask;

import listeners.KeyboardVisibilityListener;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Index of the first pager page; updateTitle maps it to the cash counter title.
     */
    public static final int START_PAGE = 0x00;
    /**
     * Main-looper handler for the delayed start-up task; onDestroy clears its queue and nulls it,
     * so nothing posted runs after teardown.
     */
    public Handler handler;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public Toolbar toolbar;
    public ViewPager2 viewPager;
    public MainPagerAdapter pagerAdapter;
    public BottomNavigationView bottomNavigation;
    public KeyboardVisibilityListener layoutListener;

    @Override
    public final void onBackPressed() {
        // Back first closes an open drawer; it leaves the activity only when the drawer is already
        // closed.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstance) {
        // Called before super.onCreate and setContentView, so whatever it sets applies when the
        // layout inflates.
        SettingsActivity.applyTheme(this);
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_main_layout);

        handler = new Handler(Looper.getMainLooper());

        // If a lookup throws, for example a ClassCastException when a view has another type, the
        // fields after it stay null and the check below finishes the activity.
        try {
            drawerLayout = findViewById(R.id.drawer_layout);
            navigationView = findViewById(R.id.navigation_view);
            toolbar = findViewById(R.id.toolbar);
            viewPager = findViewById(R.id.view_pager);
            bottomNavigation = findViewById(R.id.navigation);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // All five views are required; if any is missing the activity finishes instead of running
        // half-wired.
        if (drawerLayout != null && navigationView != null && toolbar != null && viewPager != null && bottomNavigation != null) {
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                getSupportActionBar().setTitle(R.string.app_name);
            }

            initializeNavigationDrawer();

            if (viewPager != null) {
                pagerAdapter = new MainPagerAdapter(this);
                viewPager.setAdapter(pagerAdapter);
                // Keeps up to two pages on each side of the current one alive, so swiping back
                // does not rebuild them.
                viewPager.setOffscreenPageLimit(2);
                viewPager.setUserInputEnabled(true);
            }

            if (bottomNavigation != null) {
                // Selecting the home item before the item listener is registered below means this
                // selection does not run that listener.
                bottomNavigation.setSelectedItemId(R.id.navigation_home);
            }

            // The pager starts on page 0, so the first title is set here without waiting for a
            // page change.
            updateTitle(START_PAGE);

            if (viewPager != null) {
                viewPager.registerOnPageChangeCallback(new PageChangeCallback(this, 1));
            }

            if (bottomNavigation != null && viewPager != null) {
                bottomNavigation.setOnItemSelectedListener(new DenominationObserverTask(this, 1));
            }

            View rootView = findViewById(android.R.id.content);

            if (rootView != null && bottomNavigation != null) {
                // Registered on the content root's tree observer, which calls it after layout
                // passes; the field lets onDestroy remove this same instance.
                layoutListener = new KeyboardVisibilityListener(this, rootView);
                rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            }

            applyKeepScreenOn();
            // attach is also called in onResume, so it runs both at creation and on every return
            // to the foreground.
            InterstitialAdManager.getInstance().attach(this);

            if (handler != null) {
                // DeferredTask runs on the main looper 300 ms later; onDestroy drops it from the
                // queue if the activity is destroyed first.
                handler.postDelayed(new DeferredTask(this, 2), 300);
            }

            return;
        }

        finish();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the menu show; its items are filled in onPrepareOptionsMenu, which
        // rebuilds them for the current page.
        return true;
    }

    @Override
    public final void onDestroy() {
        SaveResultCallback.getInstance().release();

        if (handler != null) {
            // Passing null removes every pending callback and message, including a DeferredTask
            // that has not run yet.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (layoutListener != null) {
            View rootView = findViewById(android.R.id.content);

            // Removing a listener through a dead observer throws IllegalStateException, so
            // liveness is checked first.
            if (rootView != null && rootView.getViewTreeObserver().isAlive()) {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }

            layoutListener = null;
        }

        if (pagerAdapter != null) {
            SparseArrayCompat<Fragment> fragments = pagerAdapter.fragments;

            if (fragments != null) {
                // Clearing the adapter's cache drops its references to page fragments, which the
                // menu code looks up by position.
                fragments.clear();
            }

            pagerAdapter = null;
        }

        drawerLayout = null;
        navigationView = null;
        toolbar = null;
        viewPager = null;
        bottomNavigation = null;
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) return false;

        Fragment currentFragment = null;

        // The current page's fragment gets the first chance at the item; SparseArrayCompat.get
        // gives null for an uncached position, which skips straight to the activity's own items.
        if (pagerAdapter != null && viewPager != null) {
            int currentItem = viewPager.getCurrentItem();
            currentFragment = pagerAdapter.fragments.get(currentItem);
        }

        if (currentFragment != null && currentFragment.onOptionsItemSelected(item)) {
            return true;
        }

        int id = item.getItemId();

        if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        } else if (id == R.id.action_share) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Check out this Cash Counter app!");
            startActivity(Intent.createChooser(shareIntent, "Share via"));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
        SaveResultCallback.getInstance().release();
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        if (menu == null) return false;
        // The menu is cleared and inflated again on each prepare call, so it follows whatever page
        // is shown at that moment.
        menu.clear();

        Fragment currentFragment = null;

        if (pagerAdapter != null && viewPager != null) {
            int currentItem = viewPager.getCurrentItem();
            currentFragment = pagerAdapter.fragments.get(currentItem);
        }

        // The fragment's class picks the menu; a fragment of any other class leaves the menu
        // empty.
        if (currentFragment != null) {
            if (currentFragment instanceof WelroRaFragment) {
                getMenuInflater().inflate(R.menu.cash_counter_menu, menu);
            } else if (currentFragment instanceof CalculatorFragment) {
                getMenuInflater().inflate(R.menu.calculator_menu, menu);
            }
        } else {
            if (viewPager != null) {
                int currentItem = viewPager.getCurrentItem();

                if (currentItem == 0) {
                    getMenuInflater().inflate(R.menu.cash_counter_menu, menu);
                } else if (currentItem == 1) {
                    getMenuInflater().inflate(R.menu.calculator_menu, menu);
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final void onResume() {
        super.onResume();
        InterstitialAdManager.getInstance().attach(this);
        // Rereads the keep-screen-on preference on each resume, so a change made in settings
        // applies on return.
        applyKeepScreenOn();

        if (!isDestroyed() && !isFinishing()) {
            // Skips rebuilding the menu once the activity is finishing or destroyed.
            invalidateOptionsMenu();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();

        // Cleanup failures are only logged, so they cannot crash onStop.
        try {
            NativeAdManager manager = NativeAdManager.getInstance();

            if (manager != null) {
                manager.forceCleanupAll();
                Log.d("MainActivity", "✅ Forced AdManager cleanup in onStop");
            }
        } catch (Exception ex) {
            Log.e("MainActivity", "❌ Error in AdManager cleanup", ex);
        }
    }

    /**
     * Reads the switch stored under counter_keep_screen_on_enabled, defaulting to false when
     * unset, then sets or clears the window flag to match; the clear branch lets turning the
     * switch off take effect on the next resume.
     */
    public final void applyKeepScreenOn() {
        boolean keepScreenOn = false;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        keepScreenOn = sharedPref.getBoolean(getString(R.string.counter_keep_screen_on_enabled), keepScreenOn);

        if (keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void initializeNavigationDrawer() {
        DrawerLayout layout = drawerLayout;
        if (layout != null && navigationView != null && toolbar != null) {
            // The toggle ties the toolbar's drawer button to the drawer, and the two strings
            // describe the open and close actions for accessibility.
            ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, layout, toolbar,
                    R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawerLayout.addDrawerListener(drawerToggle);

            // Sync the toggle icon with the drawer's current state.
            drawerToggle.syncState();
            navigationView.setNavigationItemSelectedListener(this);
        }
    }

    /**
     * Drawer items open the screen they name; the drawer closes after any choice.
     */
    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_manage_denominations) {
            startActivity(new Intent(this, ManageDenominationActivity.class));
        } else if (id == R.id.nav_saved_transactions) {
            startActivity(new Intent(this, SavedTransactionActivity.class));
        } else if (id == R.id.nav_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        }

        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Any position other than 0 or 1 falls back to the app name; position 2, for example, shows
     * app_name.
     */
    public final void updateTitle(int position) {
        if (toolbar == null) return;
        switch (position) {
            case START_PAGE:
                toolbar.setTitle(getString(R.string.cash_counter));
                break;
            case 1:
                toolbar.setTitle(getString(R.string.calculator));
                break;
            default:
                toolbar.setTitle(getString(R.string.app_name));
                break;
        }
    }
}

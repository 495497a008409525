/*
 * Robolectric tests that reach the settings screens from the main screen's menu, or build the
 * screens that nothing routes to directly, then change preferences and check both the stored
 * values and what the main screen shows afterwards. Every test starts from Screens.freshProcess,
 * and resetNightMode puts back the process-wide night mode afterwards. The private helpers find
 * the preference page in settings_container, look up a preference by its key resource, pick a list
 * entry through its dialog, and tap the Up arrow. The static formatting and theme methods of
 * SettingsActivity are also checked directly against the default preferences.
 */
package velrozo.denocalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.TwoStatePreference;
import androidx.recyclerview.widget.RecyclerView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The settings screens: reached from the main screen, their effects, and the screens nothing routes to. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void freshProcess() throws Exception {
        // The screens nothing routes to are started directly, not through Screens.startFromLauncher.
        Screens.freshProcess();
    }

    /**
     * The default night mode is static in AppCompatDelegate, so a test that picks the dark theme
     * would otherwise leave MODE_NIGHT_YES set for every later test in the same JVM.
     */
    @After
    public void resetNightMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void settingsFromTheMenuShowThePreferencesTheCodeReadsAndUpLeaves() throws Exception {
        SettingsActivity settings = openSettings(Screens.startFromLauncher());
        assertEquals("Settings", settings.getSupportActionBar().getTitle().toString());
        PreferenceFragmentCompat page = page(settings);
        for (int key : new int[] {R.string.settings_key_number_format, R.string.settings_key_theme,
                R.string.counter_keep_screen_on_enabled, R.string.pref_counter_mode, R.string.pref_cashbook_mode,
                R.string.pref_section_denominations, R.string.pref_section_cash_receive, R.string.pref_show_all_fields}) {
            // The key string is the assertion message, so a failure names the preference that is
            // missing.
            assertNotNull(settings.getString(key), page.findPreference(settings.getString(key)));
        }
        // These summaries are read before any choice is made, so they show the defaults: South
        // Asian grouping and the Indian Rupee.
        assertEquals("South Asian (12,34,567)", pref(page, R.string.settings_key_number_format).getSummary().toString());
        assertEquals("₹ Indian Rupee", pref(page, R.string.settings_key_currency_code).getSummary().toString());
        pick(page, R.string.settings_key_currency_code, 1);
        assertEquals("$ Dollar", pref(page, R.string.settings_key_currency_code).getSummary().toString());
        pick(page, R.string.settings_key_theme, 1);
        assertEquals("Dark", pref(page, R.string.settings_key_theme).getSummary().toString());

        // The switches the change listener guards keep the user's change.
        for (int key : new int[] {R.string.settings_key_show_debug_info, R.string.settings_key_show_monthly_notes,
                R.string.settings_key_enable_currency_symbol, R.string.settings_key_show_stats_graph}) {
            // Each switch starts off, so after one click the stored value must be true; a change
            // listener that refused the change would leave it false.
            pref(page, key).performClick();
            assertTrue(settings.getString(key), prefs().getBoolean(settings.getString(key), false));
        }

        // The two SMS boxes exclude each other both ways.
        TwoStatePreference showAgain = pref(page, R.string.sms_dont_show_again);
        TwoStatePreference allow = pref(page, R.string.sms_dont_allow);
        showAgain.performClick();
        // Turning on allow unchecks showAgain; turning allow off again re-checks showAgain, and
        // the store follows the box.
        allow.performClick();
        assertTrue(allow.isChecked());
        assertFalse(showAgain.isChecked());
        allow.performClick();
        assertFalse(allow.isChecked());
        assertTrue(showAgain.isChecked());
        assertTrue(prefs().getBoolean("sms_dont_show_again", false));

        up(settings);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void currencySymbolAndKeepScreenOnApplyWhenReturningToTheCashCounter() throws Exception {
        // launch hands back the controller, so the test can move the main screen through pause,
        // stop and restart the way the system does while settings covers it.
        ActivityController<MainActivity> mainController = Screens.launch();
        MainActivity main = mainController.get();
        RecyclerView list = main.findViewById(R.id.denominationList);
        // The list's adapter is filled from a background thread, so the test waits for its rows
        // before touching them.
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Without a measure and layout pass the RecyclerView has no child views, and getChildAt(0)
        // would return null.
        layout(list);
        ((EditText) list.getChildAt(0).findViewById(R.id.edit_count)).setText("3");
        TextView total = main.findViewById(R.id.totalAmount);
        // A count of 3 gives 6,000, so the first row's denomination is 2000, matching the "$2000"
        // label checked later.
        assertEquals("6,000", total.getText().toString());

        SettingsActivity settings = openSettings(main);
        mainController.pause().stop();
        PreferenceFragmentCompat page = page(settings);
        pref(page, R.string.settings_key_enable_currency_symbol).performClick();
        pick(page, R.string.settings_key_currency_code, 1);
        pref(page, R.string.counter_keep_screen_on_enabled).performClick();
        up(settings);
        // The restart and resume make the main screen read the settings again; the checks below
        // depend on that return path.
        mainController.restart().resume();
        ShadowLooper.idleMainLooper();

        assertEquals("$6,000", total.getText().toString());
        layout(list);
        // The denomination label is not grouped, "$2000", while the subtotal is grouped, "$6,000".
        assertEquals("$2000", ((TextView) list.getChildAt(0).findViewById(R.id.text_denomination)).getText().toString());
        assertEquals("$6,000", ((TextView) list.getChildAt(0).findViewById(R.id.text_subtotal)).getText().toString());
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void darkThemeChosenInSettingsSwitchesNightModeAtTheNextStart() throws Exception {
        SettingsActivity settings = openSettings(Screens.startFromLauncher());
        pick(page(settings), R.string.settings_key_theme, 1);
        up(settings);

        // A second start runs Screens.freshProcess and the launcher again, and the dark choice
        // saved earlier sets the night mode during that start.
        MainActivity main = Screens.startFromLauncher();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(Configuration.UI_MODE_NIGHT_YES, main.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }

    @Test
    public void commonSettingsStartedDirectlySavesItsChoicesAndAppliesTheTheme() {
        // Nothing routes to CommonSettingsActivity, so it is built directly without an intent.
        ActivityController<CommonSettingsActivity> controller = Robolectric.buildActivity(CommonSettingsActivity.class).setup();
        ShadowLooper.idleMainLooper();
        assertEquals(controller.get().getString(R.string.common_settings), controller.get().getSupportActionBar().getTitle().toString());
        PreferenceFragmentCompat page = page(controller.get());
        assertEquals("Default", pref(page, R.string.background_color).getSummary().toString());
        pick(page, R.string.background_color, 2);
        // Index 2 of the background list stores the value "light_grey".
        assertEquals("light_grey", prefs().getString("background_color", null));
        pref(page, R.string.counter_keep_screen_on_enabled).performClick();
        assertTrue(prefs().getBoolean("counter_keep_screen_on_enabled", false));
        // Here the night mode changes as soon as the entry is picked, with no new start of the
        // app.
        pick(page, R.string.app_theme, 1);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The activity and its page are read again from the controller after the switch, so the
        // checks apply to the instance it holds now.
        CommonSettingsActivity common = controller.get();
        assertEquals(Configuration.UI_MODE_NIGHT_YES, common.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        assertEquals("Dark", pref(page(common), R.string.app_theme).getSummary().toString());
        up(common);
        assertTrue(common.isFinishing());
    }

    @Test
    public void calcSettingsStartedDirectlySavesAndResetsTheSlotsAndUpLeaves() {
        CalcSettings calc = Robolectric.buildActivity(CalcSettings.class).setup().get();
        // CalcSettings keeps its values in the "prefs" file, not in the default preferences the
        // other screens use.
        SharedPreferences store = calc.getSharedPreferences("prefs", Activity.MODE_PRIVATE);
        EditText slot1 = calc.findViewById(R.id.slot1);
        assertEquals("3", slot1.getText().toString());
        slot1.setText("7");
        // Save writes the field to slot1key and shows a toast.
        calc.findViewById(R.id.save).performClick();
        assertEquals("7", store.getString("slot1key", null));
        assertEquals("Values saved successfully", ShadowToast.getTextOfLatestToast());
        calc.findViewById(R.id.gstSwitch).performClick();
        // The GST value reads as true when missing, so false here proves the click stored the
        // change.
        assertFalse(store.getBoolean("gstYesNo", true));
        // Reset puts the default 3 back in both the field and the store.
        calc.findViewById(R.id.reset).performClick();
        assertEquals("3", slot1.getText().toString());
        assertEquals("3", store.getString("slot1key", null));
        up(calc);
        assertTrue(calc.isFinishing());
    }

    @Test
    public void denoSettingsStartedDirectlyKeepsItsPairsExclusiveAndUpLeaves() {
        DenoSettings deno = Robolectric.buildActivity(DenoSettings.class).setup().get();
        SharedPreferences store = deno.getSharedPreferences("prefs", Activity.MODE_PRIVATE);
        assertTrue(deno.asianRadio.isChecked());
        // The number-format radios form a pair: choosing million unchecks asian and stores
        // rb_million true and rb_asian false.
        deno.findViewById(R.id.rb_million).performClick();
        assertFalse(deno.asianRadio.isChecked());
        assertTrue(store.getBoolean("rb_million", false));
        assertFalse(store.getBoolean("rb_asian", true));
        // The screen-on and screen-off switches also exclude each other, and both values are
        // stored.
        deno.findViewById(R.id.sw_screen_on).performClick();
        assertFalse(deno.screenOffSwitch.isChecked());
        assertTrue(store.getBoolean("sw_screen_on", false));
        assertFalse(store.getBoolean("sw_screen_off", true));
        deno.findViewById(R.id.sw_off).performClick();
        assertFalse(deno.onSwitch.isChecked());
        assertFalse(store.getBoolean("sw_on", true));
        deno.findViewById(R.id.sw_500).performClick();
        assertFalse(store.getBoolean("sw500", true));
        up(deno);
        assertTrue(deno.isFinishing());
    }

    @Test
    public void amountsAreGroupedTrimmedAndPrefixedAsTheSettingsSay() {
        Context app = RuntimeEnvironment.getApplication();
        // Default format: South-Asian, grouped in lakhs and crores.
        assertEquals("1,500", SettingsActivity.formatNumber(app, 1500));
        assertEquals("1,500.50", SettingsActivity.formatNumber(app, 1500.5));
        assertEquals("1,23,45,678", SettingsActivity.formatNumber(app, 12345678));
        // commit writes synchronously, so the next format call already sees the new value.
        prefs().edit().putString("settings_key_number_format", "international").commit();
        assertEquals("1,234,567.50", SettingsActivity.formatNumber(app, 1234567.5));
        assertEquals("0", SettingsActivity.formatNumber(app, 0));
        // With the symbol switch off, formatCurrency gives the plain number.
        assertEquals("1,500", SettingsActivity.formatCurrency(app, 1500));
        prefs().edit().putBoolean("settings_key_enable_currency_symbol", true).commit();
        // With the symbol on and no currency stored, the rupee sign is used.
        assertEquals("₹1,500", SettingsActivity.formatCurrency(app, 1500));
        // The stored currency value is the symbol itself, which is put in front of the amount.
        prefs().edit().putString("settings_key_currency_code", "$").commit();
        assertEquals("$1,500.25", SettingsActivity.formatCurrency(app, 1500.25));
    }

    @Test
    public void themeValuesMapToNightModes() {
        Application app = RuntimeEnvironment.getApplication();
        // Each theme value maps to a night mode: "dark" to YES, "light" to NO, and a missing value
        // to FOLLOW_SYSTEM.
        prefs().edit().putString("settings_key_theme", "dark").commit();
        SettingsActivity.applyTheme(app);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        prefs().edit().putString("settings_key_theme", "light").commit();
        SettingsActivity.applyTheme(app);
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        prefs().edit().remove("settings_key_theme").commit();
        SettingsActivity.applyTheme(app);
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
    }

    private static SettingsActivity openSettings(MainActivity main) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // Passes the toolbar's settings item to the handler, as a tap on the menu does;
        // Screens.next then builds the activity it started.
        main.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_settings));
        return Screens.next(SettingsActivity.class);
    }

    private static PreferenceFragmentCompat page(AppCompatActivity activity) {
        // The settings screens host their preference page in settings_container.
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settings_container);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Preference> T pref(PreferenceFragmentCompat page, int key) {
        // The caller's target type decides T, so a preference of another type fails with
        // ClassCastException where the result is used.
        return (T) page.findPreference(page.getString(key));
    }

    /** Opens a list preference's dialog and taps the entry at the index. */
    private static void pick(PreferenceFragmentCompat page, int key, int index) {
        pref(page, key).performClick();
        // Idling the looper lets the dialog show before the test reads it.
        ShadowLooper.idleMainLooper();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // No row view is passed, and both the position and the id are the index.
        items.performItemClick(null, index, index);
        // A second idle lets the pick's listener and the dialog's dismissal run.
        ShadowLooper.idleMainLooper();
    }

    /** The Up arrow shows and is tapped. */
    private static void up(AppCompatActivity activity) {
        // Fails if the Up arrow is not enabled in the action bar.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        ShadowLooper.idleMainLooper();
    }

    private static SharedPreferences prefs() {
        // The default preferences, which SettingsActivity and CommonSettingsActivity read;
        // CalcSettings and DenoSettings use the "prefs" file instead.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static void layout(View view) {
        // A fixed width of 720 and a height of up to 4000 give the list room to lay out its first
        // rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 720, view.getMeasuredHeight());
    }
}

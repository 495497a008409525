/*
 * Reads the app's default shared preferences to format amounts, choose the currency prefix and
 * pick the night mode, and hosts the settings screen. formatCurrency builds on formatNumber,
 * getCurrencyCode and isCurrencySymbolEnabled, so every caller shares one stored number format and
 * one currency choice. Other activities call applyTheme before their own super.onCreate, as this
 * activity does. The nested fragment inflates the preference tree, then attaches change listeners
 * to the two SMS checkboxes, four switches and a summary provider to the currency list.
 */
package velrozo.denocalc;

import listeners.CheckBoxPreferenceListener;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import android.icu.text.DecimalFormat;

public class SettingsActivity extends AppCompatActivity {
    public static final int ZERO = 0;

    /**
     * The stored currency code is put directly in front of the number with no separator, and only
     * when the symbol switch is on. With a stored code "$" and 1500.0 the result is "$1,500"; with
     * the switch off it is just "1,500".
     */
    public static String formatCurrency(Context context, double amount) {
        if (isCurrencySymbolEnabled(context)) {
            String symbol = getCurrencyCode(context);
            String formattedNumber = formatNumber(context, amount);
            return new StringBuilder(symbol).append(formattedNumber).toString();
        } else {
            return formatNumber(context, amount);
        }
    }

    /**
     * Any stored format other than "south_asian" uses the second pattern. Both patterns always
     * give two decimals before trimming: 1234567.5 becomes "12,34,567.50" with the first (ICU's
     * DecimalFormat keeps its two grouping sizes) and "1,234,567.50" with the second.
     */
    public static String formatNumber(Context context, double amount) {
        String formatType = PreferenceManager.getDefaultSharedPreferences(context).getString(
                context.getString(R.string.settings_key_number_format),
                context.getString(R.string.default_number_format)
        );


        DecimalFormat df;
        if ("south_asian".equals(formatType)) {
            df = new DecimalFormat("##,##,##0.00");
        } else {
            df = new DecimalFormat("#,###,##0.00");
        }

        String formattedValue = df.format(amount);


        // Only an exact ".00" tail is dropped. 1500.0 gives "1,500", but 1500.5 stays "1,500.50"
        // because both patterns always write two decimals.
        if (formattedValue.endsWith(".00")) {
            formattedValue = formattedValue.substring(0, formattedValue.length() - 3);
        }

        return formattedValue;
    }

    /**
     * A missing stored value falls back to the default currency string resource.
     */
    public static String getCurrencyCode(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(
                context.getString(R.string.settings_key_currency_code),
                context.getString(R.string.default_currency_code)
        );
    }

    /**
     * The switch defaults to off, so until the user enables it formatCurrency returns bare
     * numbers.
     */
    public static boolean isCurrencySymbolEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                context.getString(R.string.settings_key_enable_currency_symbol),
                false
        );
    }

    public static void applyTheme(ContextWrapper context) {
        String themePreference = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(
                        context.getString(R.string.settings_key_theme),
                        context.getString(R.string.default_theme)
                );

        int nightMode;
        // Both "system" and any unrecognised stored value fall through to following the device
        // setting.
        switch (themePreference) {
            case "light":
                nightMode = AppCompatDelegate.MODE_NIGHT_NO;
                break;
            case "dark":
                nightMode = AppCompatDelegate.MODE_NIGHT_YES;
                break;
            case "system":
            default:
                nightMode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
                break;
        }

        // AppCompatDelegate keeps this mode for the whole process, so it affects every activity,
        // not only the caller.
        AppCompatDelegate.setDefaultNightMode(nightMode);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate so the mode is already in effect when this activity's theme
        // and layout are built.
        SettingsActivity.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // On recreation the FragmentManager restores the fragment itself; replacing only on a
        // fresh start avoids stacking a second copy.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            SettingsFragment settingsFragment = new SettingsFragment();
            fragmentManager.beginTransaction().replace(R.id.settings_container, settingsFragment).commit();
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle(R.string.settings_title);
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is handled exactly like a back press.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {

        @Override
        public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.root_preferences, rootKey);

            CheckBoxPreference checkBoxSmsDontShowAgain = findPreference(getString(R.string.sms_dont_show_again));
            CheckBoxPreference checkBoxSmsDontAllow = findPreference(getString(R.string.sms_dont_allow));

            // each checkbox gets a listener that holds the other one
            if (checkBoxSmsDontShowAgain != null && checkBoxSmsDontAllow != null) {
                // If either checkbox is missing from the preference XML, neither gets a listener,
                // because each listener needs the other box. The second arguments 0 and 1 tell the
                // two listener instances apart.
                checkBoxSmsDontShowAgain.setOnPreferenceChangeListener(new CheckBoxPreferenceListener(checkBoxSmsDontAllow, 0));
                checkBoxSmsDontAllow.setOnPreferenceChangeListener(new CheckBoxPreferenceListener(checkBoxSmsDontShowAgain, 1));
            }
            setupSwitchPreference(R.string.settings_key_show_debug_info);
            setupSwitchPreference(R.string.settings_key_show_monthly_notes);
            setupSwitchPreference(R.string.settings_key_enable_currency_symbol);
            setupSwitchPreference(R.string.settings_key_show_stats_graph);

            ListPreference currencyPref = findPreference(getString(R.string.settings_key_currency_code));
            if (currencyPref != null) {
                // The summary then shows the currently selected entry of the list and follows it
                // when the choice changes.
                currencyPref.setSummaryProvider(ListPreference.SimpleSummaryProvider.getInstance());
            }
        }

        /**
         * Looks up a switch by the key string behind the given resource id. A key absent from
         * root_preferences is skipped silently. Each switch found gets its own ChangeListener, all
         * built with the same argument 7.
         */
        public final void setupSwitchPreference(int preferenceKey) {
            SwitchPreferenceCompat preference = findPreference(getString(preferenceKey));
            if (preference != null) {
                preference.setOnPreferenceChangeListener(new ChangeListener(7));
            }
        }
    }
}

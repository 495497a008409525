/*
 * Shows a settings screen built from the common_prefs XML inside a hosted fragment, with an up
 * arrow in the toolbar. SettingsActivity.applyTheme runs first, and the fragment is added only on
 * a fresh start. The fragment gives summaries and change listeners to the background color and
 * theme lists, and a change listener to the keep-screen-on switch.
 */
package velrozo.denocalc;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

public class CommonSettingsActivity extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Runs ahead of super.onCreate and setContentView, so whatever it sets on the activity is
        // in place before the layout is inflated.
        SettingsActivity.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.settings_container, new SettingsFragment());
            fragmentTransaction.commit();
        }

        Toolbar toolbar = findViewById(R.id.toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle(R.string.common_settings);
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button and returns to the previous screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.common_prefs, rootKey);

            // findPreference returns null when the XML has no preference under that key, hence the
            // null checks.
            ListPreference bgColor = findPreference(getString(R.string.background_color));

            if (bgColor != null) {
                // The summary line shows the entry currently chosen in the list.
                bgColor.setSummaryProvider(ListPreference.SimpleSummaryProvider.getInstance());
                bgColor.setOnPreferenceChangeListener(new ChangeListener(6));
            }

            ListPreference theme = findPreference(getString(R.string.app_theme));

            if (theme != null) {
                theme.setSummaryProvider(ListPreference.SimpleSummaryProvider.getInstance());
                theme.setOnPreferenceChangeListener(new ChangeListener(7));
            }

            SwitchPreferenceCompat keepScreen = findPreference(getString(R.string.counter_keep_screen_on_enabled));

            if (keepScreen != null) {
                keepScreen.setOnPreferenceChangeListener(new ChangeListener(7));
            }
        }
    }
}

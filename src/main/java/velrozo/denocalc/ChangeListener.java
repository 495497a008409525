package velrozo.denocalc;

import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

/**
 * Change listener of the settings screens; every change is kept (returns true). 6: the background
 * colour list. 7: plain switches and the theme list; the theme list also applies the chosen theme.
 */
public final class ChangeListener implements Preference.OnPreferenceChangeListener {
    public final int kind;

    public ChangeListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (kind) {
            case 7:
                // The new value is stored only after this returns true, so the theme is applied
                // on the next turn of the main thread, when applyTheme can read it.
                if (preference instanceof ListPreference) {
                    ContextWrapper app = (ContextWrapper) preference.getContext().getApplicationContext();
                    new Handler(Looper.getMainLooper()).post(() -> SettingsActivity.applyTheme(app));
                }
                return true;
            default:
                return true;
        }
    }
}

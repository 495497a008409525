package listeners;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

public final class CheckBoxPreferenceListener
        implements Preference.OnPreferenceChangeListener {

    public final int mode;
    public final CheckBoxPreference preference;

    public CheckBoxPreferenceListener(
            CheckBoxPreference preference, int mode) {
        this.mode = mode;
        this.preference = preference;
    }

    @Override
    public boolean onPreferenceChange(Preference changed, Object data) {
        boolean enabled;
        // Both modes act the same way. A true value unchecks the other box, and a false value
        // checks it only when it is not checked. A null value fails on unboxing. The change itself
        // is always kept.
        switch (mode) {
            case 0:
                enabled = (Boolean) data;
                TwoStatePreference pref = preference;
                if (enabled)
                    pref.setChecked(false);
                else if (!pref.isChecked())
                    pref.setChecked(true);
                break;
            default:
                enabled = (Boolean) data;
                pref = preference;
                if (enabled)
                    pref.setChecked(false);
                else if (!pref.isChecked())
                    pref.setChecked(true);
        }
        return true;
    }
}

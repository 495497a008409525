package listeners;

import androidx.preference.CheckBoxPreference;
import androidx.preference.TwoStatePreference;

import java.io.Serializable;

import prefs.PreferenceValueListener;

public final class CheckBoxPreferenceListener
        implements PreferenceValueListener {

    public final int mode;
    public final CheckBoxPreference preference;

    public CheckBoxPreferenceListener(
            CheckBoxPreference preference, int mode) {
        this.mode = mode;
        this.preference = preference;
    }

    @Override
    public void onValueChanged(Serializable data) {
        boolean enabled;
        // Both modes act the same way. A true value calls x(false), and a false value calls
        // x(true) only when Q is not set. A null value fails on unboxing.
        switch (mode) {
            case 0:
                enabled = (Boolean) data;
                TwoStatePreference pref = preference;
                if (enabled)
                    pref.x(false);
                else if (!pref.Q)
                    pref.x(true);
                break;
            default:
                enabled = (Boolean) data;
                pref = preference;
                if (enabled)
                    pref.x(false);
                else if (!pref.Q)
                    pref.x(true);
        }
    }
}

// Library-only parts of the merged class app.calculator.BackPressCallback (androidx.activity.OnBackPressedCallback internals and FragmentManager's own back callback, kind 1), moved out of the build.
package app.calculator;

import androidx.fragment.app.I_2;

import java.util.concurrent.CopyOnWriteArrayList;

import action.ChangeAction;
import listener.ChangeListener;

/**
 * The fragment constructor starts enabled with mode 0. The fragment-manager constructor starts
 * disabled with mode 1.
 */
public final class BackPressCallback {
    public boolean enabled;
    public final CopyOnWriteArrayList listeners;
    public ChangeListener changeListener;

    public BackPressCallback(boolean z) {
        this.enabled = z;
        this.listeners = new CopyOnWriteArrayList();
    }

    /**
     * The change listener, when set, runs on every call, even if the value is unchanged.
     */
    public final void setEnabled(boolean z) {
        this.enabled = z;
        ChangeListener listener = this.changeListener;
        if (listener != null) {
            ((ChangeAction) listener).invoke();
        }
    }

    public BackPressCallback(I_2 fragmentManager) {
        this(false);
        this.mode = 1;
        this.owner = fragmentManager;
    }
}

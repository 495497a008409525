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
    public Object owner;
    public int mode = 0;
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

    public BackPressCallback(CalculatorFragment calculatorFragment) {
        this(true);
        this.mode = 0;
        this.owner = calculatorFragment;
    }

    public BackPressCallback(I_2 fragmentManager) {
        this(false);
        this.mode = 1;
        this.owner = fragmentManager;
    }
}

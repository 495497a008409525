package app.calculator;

import core.IntCallback;

// Ignores every value it receives
public final class EmptyTextWatcher extends IntCallback {

    /**
     * Kept empty, so any value passed in has no effect.
     */
    @Override
    public final void onValue(int value) {

    }
}

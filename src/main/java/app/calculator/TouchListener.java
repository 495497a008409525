package app.calculator;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch handler by mode: 0 the contact name field's end icon.
 */
public final class TouchListener implements View.OnTouchListener {
    public final int mode;
    public final Object target;

    public TouchListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.mode) {
            case 0:
                WelroRaFragment welroRaFragment = (WelroRaFragment) this.target;
                welroRaFragment.getClass();
                try {
                    // Action 1 is ACTION_UP. A release at or right of the end drawable's left edge,
                    // both in the field's own coordinates, counts as a tap on it. For example, width
                    // 600 and drawable width 48 give a threshold of 552.
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        if (motionEvent.getX() >= ((float) (welroRaFragment.contactNameInput.getWidth() - welroRaFragment.contactNameInput.getCompoundDrawables()[2].getBounds().width()))) {
                            welroRaFragment.showPermissionRationale();
                            return true;
                        }
                    }
                    // Returning false leaves the touch to the field's normal handling. A missing
                    // end drawable throws and is also treated as not handled.
                    return false;
                } catch (Exception e) {
                    Log.e("WelroRaFragment", "Error handling touch event", e);
                    return false;
                }
        }
        return false;
    }
}

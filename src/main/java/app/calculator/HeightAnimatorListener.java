/*
 * Per-frame animator listener that writes the animated value into the GST panel's layout height;
 * both mode branches do the same thing.
 */
package app.calculator;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

public final class HeightAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final CalculatorFragment fragment;
    public final int mode;
    public HeightAnimatorListener(CalculatorFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }
    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        switch (mode) {
            case 0:
                // The cast needs an animator built from int values, such as ValueAnimator.ofInt; a
                // float animator would throw ClassCastException here.
                int animatedHeight = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = fragment.gstPanel.getLayoutParams();
                params.height = animatedHeight;
                // Setting the params again is what makes the view request a new layout with the
                // changed height.
                fragment.gstPanel.setLayoutParams(params);
                break;
            default:
                int animatedHeight2 = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params2 = fragment.gstPanel.getLayoutParams();
                params2.height = animatedHeight2;
                fragment.gstPanel.setLayoutParams(params2);
                break;
        }
    }
}

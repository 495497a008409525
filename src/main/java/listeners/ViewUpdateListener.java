package listeners;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Follows an alpha animation of a view. Kind 1 is a fade-out: the view is set GONE once the
 * animated alpha reaches 0, so the faded view no longer takes space or touches.
 */
public final class ViewUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final View view;
    public final int kind;

    public ViewUpdateListener(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        if (kind == 1 && (float) animation.getAnimatedValue() <= 0f) {
            view.setVisibility(View.GONE);
        }
    }
}

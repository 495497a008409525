/*
 * Wraps a drawable so that it reports the width and height given at construction as its intrinsic
 * size, whatever size the wrapped drawable reports.
 */
package drawable;

import android.graphics.drawable.Drawable;

import graphics.DrawableWrapper;

public final class SizedDrawable extends DrawableWrapper {
    public final int height;
    public final int width;

    public SizedDrawable(Drawable drawable, int width, int height) {
        super(drawable);
        this.width = width;
        this.height = height;
    }

    @Override
    public final int getIntrinsicHeight() {
        return this.height;
    }

    @Override
    public final int getIntrinsicWidth() {
        return this.width;
    }
}

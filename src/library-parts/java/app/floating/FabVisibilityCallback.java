/*
 * Animator callback bound to one view and gated by a pending flag: markPending() sets the flag,
 * hide() does nothing while it is set, and restore() calls the static helper a and then clears it.
 * The hide path casts the stored view to ActionBarContextView, so it expects that type.
 */
package app.floating;

import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import animator.AnimatorCallback;

public final class FabVisibilityCallback implements AnimatorCallback {
    public final View view;
    public boolean pending;
    /**
     * Passed to ActionBarContextView.b by hide(); it starts at 0 under either constructor.
     */
    public int visibility;

    public FabVisibilityCallback(FloatingActionButton floatingActionButton) {
        this.pending = false;
        this.visibility = 0;
        this.view = floatingActionButton;
    }

    @Override
    public final void hide() {
        if (this.pending) {
            return;
        }
        ActionBarContextView actionBarContextView = (ActionBarContextView) this.view;
        actionBarContextView.i = null;
        ActionBarContextView.b(actionBarContextView, this.visibility);
    }

    public FabVisibilityCallback(ActionBarContextView actionBarContextView) {
        this.view = actionBarContextView;
        this.pending = false;
    }

    @Override
    public final void restore() {
        ActionBarContextView.a((ActionBarContextView) this.view);
        this.pending = false;
    }

    @Override
    public final void markPending() {
        this.pending = true;
    }
}

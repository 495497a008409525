/*
 * Runs one deferred call chosen by kind. Kind 0 passes the stored int to
 * FontCallbackHolder.onFontRetrievalFailed. Any other kind hands the same int and false to the
 * side sheet behaviour's z call, together with the View read from its s field.
 */
package velrozo.denocalc.tasks;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SideSheetRunnable implements Runnable {
    public final int kind;
    public final Object directMode;
    public final int contentResolver;

    /**
     * The argument order is contentResolver, message, callback. The callback's type must fit
     * message, or run() throws ClassCastException.
     */
    public SideSheetRunnable(int contentResolver, int message, Object callback) {
        this.kind = message;
        this.directMode = callback;
        this.contentResolver = contentResolver;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                FontCallbackHolder fontCallbackHolder = (FontCallbackHolder) this.directMode;
                int i = this.contentResolver;
                fontCallbackHolder.onFontRetrievalFailed(i);
                return;
            default:
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.directMode;
                View view = (View) sideSheetBehavior.s.get();
                // A null View means no call is made, so the task then does nothing.
                if (view != null) {
                    sideSheetBehavior.z(view, this.contentResolver, false);
                    return;
                }
                return;
        }
    }

}

package app.database.task;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.android.material.bottomappbar.BottomAppBar;

import ui.KeyboardHelper;

/**
 * One posted step chosen by kind. 0 shows a short toast, 1 and 2 show the keyboard for the view,
 * and anything else requests a new layout.
 */
public final class DelayedAction implements Runnable {
    public final int kind;
    public final View view;

    public DelayedAction(View view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void run() {
        View view = this.view;
        switch (this.kind) {
            case 0:
                Toast.makeText(view.getContext(), 2131820719, 0).show();
                return;
            case 1: {
                ((InputMethodManager) view.getContext().getSystemService("input_method")).showSoftInput(view, 0);
                return;
            }
            case 2: {
                // Flag 1 asks for an implicit keyboard show.
                KeyboardHelper.getInputMethodManager(view).showSoftInput(view, 1);
                return;
            }
            default: {
                int domain = BottomAppBar.x0;
                view.requestLayout();
                return;
            }
        }
    }
}

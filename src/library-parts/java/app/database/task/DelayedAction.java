// Library-only parts of the R8-merged app.database.task.DelayedAction (show-keyboard kinds 1 and 2, BottomAppBar relayout default), moved out of the build.
package app.database.task;

import android.view.inputmethod.InputMethodManager;
import com.google.android.material.bottomappbar.BottomAppBar;
import ui.KeyboardHelper;

// run(), switch (this.kind):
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

// Library-only parts of the merged class app.calculator.FocusChangeListener (material ClearTextEndIconDelegate focus, kind 1; DropdownMenuEndIconDelegate focus, default branch), moved out of the build.
package app.calculator;

import textfield.ClearTextIcon;
import textfield.TouchToggleIcon;

// onFocusChange(View view, boolean z), switch (this.mode):
            case 1:
                ClearTextIcon clearIcon = (ClearTextIcon) this.target;
                clearIcon.setIconVisible(clearIcon.shouldShowIcon());
                break;
            default:
                TouchToggleIcon toggleIcon = (TouchToggleIcon) this.target;
                toggleIcon.focused = z;
                toggleIcon.refreshIcon();
                // Losing focus collapses the toggle and forgets that it was opened by touch.
                if (!z) {
                    toggleIcon.setExpanded(false);
                    toggleIcon.toggledByTouch = false;
                }
                break;

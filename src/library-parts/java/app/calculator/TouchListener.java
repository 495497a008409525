// Library-only parts of the R8-merged app.calculator.TouchListener (material SearchView touch kind 1, dropdown end-icon toggle default), moved out of the build.
package app.calculator;

import com.google.android.material.search.SearchView;

import textfield.TouchToggleIcon;

// onTouch(View view, MotionEvent motionEvent), switch (this.mode):
            case 1:
                SearchView searchView = (SearchView) this.target;
                if (searchView.g()) {
                    searchView.f();
                }
                // Returning false lets the view still handle the touch itself.
                return false;
            default:
                TouchToggleIcon toggleIcon = (TouchToggleIcon) this.target;
                toggleIcon.getClass();
                if (motionEvent.getAction() == 1) {
                    long elapsedMillis = System.currentTimeMillis() - toggleIcon.lastToggleTime;
                    // A release within 300 ms of the last toggle keeps toggledByTouch. A negative
                    // gap from a clock moved backwards resets it, just like a long gap.
                    if (elapsedMillis < 0 || elapsedMillis > 300) {
                        toggleIcon.toggledByTouch = false;
                    }
                    toggleIcon.toggle();
                    toggleIcon.toggledByTouch = true;
                    toggleIcon.lastToggleTime = System.currentTimeMillis();
                }
                return false;

// Library-only parts of the R8-merged app.calculator.PasswordToggleListener (date picker kind 1, clear-text kind 2, dropdown toggle kind 3, password toggle default), moved out of the build.
package app.calculator;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import textfield.ClearTextIcon;
import textfield.PasswordToggleIcon;
import textfield.TouchToggleIcon;

// onClick(View view), switch (this.mode):
            case 1:
                ((com.google.android.material.datepicker.m_2) this.target).a0();
                throw null;
            case 2:
                ClearTextIcon clearIcon = (ClearTextIcon) this.target;
                EditText editText = clearIcon.editText;
                /**
                 * With no EditText nothing happens, not even an icon refresh; a null Editable
                 * skips only the clear, and the icon is still refreshed.
                 */
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    clearIcon.refreshIcon();
                }
                break;
            case 3:
                ((TouchToggleIcon) this.target).toggle();
                break;
            default:
                PasswordToggleIcon passwordIcon = (PasswordToggleIcon) this.target;
                TextView textView = passwordIcon.textView;
                /**
                 * Nothing happens without a TextView. The caret end is read before the
                 * transformation is swapped and put back afterwards; getSelectionEnd() gives -1
                 * when there is no selection, which the check below skips.
                 */
                if (textView != null) {
                    int selectionEnd = textView.getSelectionEnd();
                    TextView textView2 = passwordIcon.textView;
                    // A PasswordTransformationMethod means the text is masked, so clearing it
                    // shows plain text; any other transformation, or none, gets the password mask,
                    // so each click flips between the two states.
                    if (textView2 != null && (textView2.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                        passwordIcon.textView.setTransformationMethod(null);
                    }
                    else {
                        passwordIcon.textView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (selectionEnd >= 0) {
                        passwordIcon.textView.setSelection(selectionEnd);
                    }
                    // The icon is refreshed only after the swap and the caret restore have both
                    // happened.
                    passwordIcon.refreshIcon();
                    break;
                }
                break;

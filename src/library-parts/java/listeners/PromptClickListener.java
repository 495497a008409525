// Library-only part of the R8-merged listeners.PromptClickListener (the WebView JS-prompt confirm, default kind), moved out of the build.
package listeners;

import android.webkit.JsPromptResult;

// onClick(DialogInterface dialogInterface, int i), switch (this.kind):
            default:
                String result =  this.input.getText().toString();
                ((JsPromptResult) target).confirm(result);
                return;

/*
 * Runnable that shows an error toast on a ReportCallback's activity. Kind 0 shows the
 * error_generating_report text and then finishes that activity; any other kind shows the generic
 * error and leaves the activity open.
 */
package listeners;

import android.widget.Toast;

import velrozo.denocalc.R;

public final class ErrorToastTask implements Runnable {
    public final int kind;
    /**
     * Its activity field supplies the toast context and, for kind 0, the activity that is
     * finished.
     */
    public final  ReportCallback target;

    public ErrorToastTask(ReportCallback reportCallback, int kind) {
        this.kind =  kind;
        this.target = reportCallback;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ReportCallback reportCallback = this.target;

                Toast.makeText( reportCallback.activity, R.string.error_generating_report, Toast.LENGTH_SHORT).show();
                reportCallback.activity.finish();
                return;
            default:
                reportCallback = this.target;

                Toast.makeText( reportCallback.activity, R.string.error, Toast.LENGTH_SHORT).show();
                return;
        }
    }
}

/*
 * Runnable that shows a toast on a ReportCallback's activity. Kind 0 shows the
 * report_file_do_not_exits text and then finishes that activity; any other kind shows the generic
 * error and leaves the activity open.
 */
package listeners;

import android.widget.Toast;

import velrozo.denocalc.R;

public final class ExitToastTask implements Runnable {
    public final int kind;
    /**
     * Its activity field supplies the toast context and, for kind 0, the activity that is
     * finished.
     */
    public final  ReportCallback target;

    public ExitToastTask(ReportCallback reportCallback, int kind) {
        this.kind =  kind;
        this.target = reportCallback;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ReportCallback reportCallback = this.target;

                Toast.makeText( reportCallback.activity, R.string.report_file_do_not_exits, Toast.LENGTH_SHORT).show();
                reportCallback.activity.finish();
                return;
            default:
                reportCallback = this.target;

                Toast.makeText( reportCallback.activity, R.string.error, Toast.LENGTH_SHORT).show();
                return;
        }
    }
}

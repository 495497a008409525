package listeners;

import android.widget.Toast;

import velrozo.denocalc.R;

public final class ExitToastTask implements Runnable {
    public final int kind;
    public final  ReportCallback target;

    public ExitToastTask(ReportCallback reportCallback, int i) {
        this.kind =  i;
        this.target = reportCallback;
    }

    @Override
    public final void run() {
        // Kind 0 reports a missing report file and finishes the activity. Any other kind shows the
        // generic error only.
        switch (this.kind) {
            case 0:
                ReportCallback reportCallback = this.target;

                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText( reportCallback.activity, R.string.report_file_do_not_exits, 0).show();
                reportCallback.activity.finish();
                return;
            default:
                ReportCallback reportCallback2 = this.target;

                Toast.makeText( reportCallback2.activity, R.string.error, 0).show();
                return;
        }
    }
}

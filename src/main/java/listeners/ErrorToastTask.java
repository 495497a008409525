package listeners;

import android.widget.Toast;

import velrozo.denocalc.R;

public final class ErrorToastTask implements Runnable {
    public final int kind;
    public final  ReportCallback target;

    public ErrorToastTask(ReportCallback reportCallback, int i) {
        this.kind =  i;
        this.target = reportCallback;
    }

    @Override
    public final void run() {
        // Kind 0 shows the report-generation error and finishes the activity. Any other kind shows
        // the generic error and keeps it open.
        switch (this.kind) {
            case 0:
                ReportCallback reportCallback = this.target;

                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText( reportCallback.activity, R.string.error_generating_report, 0).show();
                reportCallback.activity.finish();
                return;
            default:
                ReportCallback reportCallback2 = this.target;

                Toast.makeText( reportCallback2.activity, R.string.error, 0).show();
                return;
        }
    }
}

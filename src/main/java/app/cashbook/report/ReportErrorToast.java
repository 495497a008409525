/*
 * Runnable posted to the UI thread when report generation throws: it dismisses the progress dialog
 * and shows a long toast with the exception's message appended, using the host's primary field as
 * the Context. Every mode value takes the same path.
 */
package app.cashbook.report;

import app.report2.PdfReportWriter;

public final class ReportErrorToast implements Runnable {
    public final int mode;
    public final PdfReportWriter reportHost;
    public final androidx.appcompat.app.AlertDialog progressDialog;
    public final java.lang.Exception error;

    public ReportErrorToast(PdfReportWriter reportHost, androidx.appcompat.app.AlertDialog progressDialog, java.lang.Exception error, int mode) {
        this.mode = mode;
        this.reportHost = reportHost;
        this.progressDialog = progressDialog;
        this.error = error;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                progressDialog.dismiss();
                // String concatenation turns a null message into the text "null", so an exception
                // without a message still produces a toast.
                android.widget.Toast.makeText((android.content.Context) reportHost.primary, "Error generating PDF: " + error.getMessage(), android.widget.Toast.LENGTH_LONG).show();
                break;
            default:
                progressDialog.dismiss();
                android.widget.Toast.makeText((android.content.Context) reportHost.primary, "Error generating PDF: " + error.getMessage(), android.widget.Toast.LENGTH_LONG).show();
                break;
        }
    }
}

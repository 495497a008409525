/*
 * Runnable posted to the UI thread when a PDF file cannot be created: it dismisses the progress
 * dialog and shows a short "Error creating PDF file" toast, using the host's primary field as the
 * Context. Both switch branches run the same steps, so mode does not change what the user sees.
 */
package app.cashbook.report;

import app.report2.PdfReportWriter;

public final class PdfErrorToast implements Runnable {
    public final int mode;
    public final PdfReportWriter reportHost;
    public final androidx.appcompat.app.AlertDialog progressDialog;

    public PdfErrorToast(PdfReportWriter reportHost, androidx.appcompat.app.AlertDialog progressDialog, int mode) {
        this.mode = mode;
        this.reportHost = reportHost;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                progressDialog.dismiss();
                android.widget.Toast.makeText((android.content.Context) reportHost.primary, "Error creating PDF file", android.widget.Toast.LENGTH_SHORT).show();
                break;
            default:
                progressDialog.dismiss();
                android.widget.Toast.makeText((android.content.Context) reportHost.primary, "Error creating PDF file", android.widget.Toast.LENGTH_SHORT).show();
                break;
        }
    }
}

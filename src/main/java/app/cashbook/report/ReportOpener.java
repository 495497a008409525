/*
 * Runnable posted to the UI thread once a report file has been written: it dismisses the progress
 * dialog and passes the file to the host's shareFile with a title. Mode 0 uses "Transaction
 * Report", and any other mode, such as the 1 passed by the cash-counter task, uses "Cash Counter
 * Report".
 */
package app.cashbook.report;

import app.report2.PdfReportWriter;

public final class ReportOpener implements Runnable {
    public final int mode;
    public final PdfReportWriter reportHost;
    public final androidx.appcompat.app.AlertDialog progressDialog;
    public final java.io.File reportFile;

    public ReportOpener(PdfReportWriter reportHost, androidx.appcompat.app.AlertDialog progressDialog, java.io.File reportFile, int mode) {
        this.mode = mode;
        this.reportHost = reportHost;
        this.progressDialog = progressDialog;
        this.reportFile = reportFile;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                progressDialog.dismiss();
                reportHost.shareFile(reportFile, "Transaction Report");
                break;
            default:
                progressDialog.dismiss();
                reportHost.shareFile(reportFile, "Cash Counter Report");
                break;
        }
    }
}

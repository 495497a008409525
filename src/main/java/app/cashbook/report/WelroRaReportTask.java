/*
 * Writes a cash-counter PDF and reports the outcome through a handler. It asks the host for a
 * timestamped export file, opens an A4 document with 50-point margins, and has the host's
 * writeReceipt fill it with the items, totals, opening balance, dates and search text. On success
 * it posts a ReportOpener, if no export file is available a PdfErrorToast, and on any exception a
 * ReportErrorToast, each with mode 1.
 */
package app.cashbook.report;

import android.os.Handler;

import app.report2.PdfReportWriter;

public final class WelroRaReportTask implements Runnable {
    public final PdfReportWriter reportHost;
    public final androidx.appcompat.app.AlertDialog progressDialog;
    public final java.util.ArrayList items;
    public final double cashIn;
    public final double cashOut;
    public final double openingBalance;
    public final String startDate;
    public final String endDate;
    public final String searchText;

    public WelroRaReportTask(PdfReportWriter reportHost, androidx.appcompat.app.AlertDialog progressDialog, java.util.ArrayList items, double cashIn, double cashOut, double openingBalance, String startDate, String endDate, String searchText) {
        this.reportHost = reportHost;
        this.progressDialog = progressDialog;
        this.items = items;
        this.cashIn = cashIn;
        this.cashOut = cashOut;
        this.openingBalance = openingBalance;
        this.startDate = startDate;
        this.endDate = endDate;
        this.searchText = searchText;
    }

    @Override
    public final void run() {
        // The host's secondary field is cast to a Handler, and every outcome runnable is posted
        // through it so dialog and toast work runs on that handler's thread.
        Handler mainHandler = (Handler) reportHost.secondary;
        java.io.File reportFile = null;
        java.io.FileOutputStream out = null;
        try {
            java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyyMMdd_HHmmss", java.util.Locale.getDefault());
            String timeStamp = sdf.format(new java.util.Date());
            String fileName = "Cash_Counter_Report_" + timeStamp + ".pdf";

            reportFile = reportHost.getExportFile(fileName);

            // With no export file, the error toast is posted and the method returns before any
            // stream is opened.
            if (reportFile == null) {
                mainHandler.post(new app.cashbook.report.PdfErrorToast(reportHost, progressDialog, 1));
                return;
            }

            com.itextpdf.text.Document document = new com.itextpdf.text.Document(com.itextpdf.text.PageSize.A4, 50, 50, 50, 50);
            // The stream is assigned inline so the catch block can close it if opening or writing
            // the document fails later.
            com.itextpdf.text.pdf.PdfWriter.getInstance(document, out = new java.io.FileOutputStream(reportFile));

            document.open();
            reportHost.writeReceipt(document, items, cashIn, cashOut, openingBalance, startDate, endDate, searchText);
            document.close();

            mainHandler.post(new app.cashbook.report.ReportOpener(reportHost, progressDialog, reportFile, 1));

        } catch (Exception e) {
            e.printStackTrace();
            // A failed write closes its file and drops the partial PDF.
            if (out != null) {
                try { out.close(); } catch (java.io.IOException ignored) { }
                // reportFile cannot be null here, because out is only assigned after the null
                // check passed.
                reportFile.delete();
            }
            mainHandler.post(new app.cashbook.report.ReportErrorToast(reportHost, progressDialog, e, 1));
        }
    }
}

package app.cashbook.report;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * Builds a cash book PDF off the main thread and posts the outcome back through the generator's
 * main-thread handler.
 */
public final class PdfReportTask implements Runnable {
    public final CashBookPdfGenerator generator;
    public final String startDate;
    public final String endDate;
    public final List transactions;
    public final androidx.appcompat.app.AlertDialog progressDialog;

    public PdfReportTask(CashBookPdfGenerator generator, String startDate, String endDate, List transactions, androidx.appcompat.app.AlertDialog progressDialog) {
        this.generator = generator;
        this.startDate = startDate;
        this.endDate = endDate;
        this.transactions = transactions;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void run() {
        String previousSecond;
        // Stays 0 unless startDate is set and the balance query succeeds.
        double openingBalance = 0.0;
        try {
            // The opening balance sums every transaction before the report start, so no rows are
            // double-counted with the period itself.
            if (startDate != null && !startDate.isEmpty()) {
                try {
                    java.util.Date startDateObj = generator.DATE_TIME_FORMAT.parse(startDate);
                    // One second back makes the inclusive "<=" below exclude rows stamped exactly
                    // at startDate, e.g. "2024-03-01 00:00:00" becomes "2024-02-29 23:59:59".
                    long previousSecondMillis = startDateObj.getTime() - 1000;
                    java.util.Date adjustedDateObj = new java.util.Date(previousSecondMillis);
                    previousSecond = generator.DATE_TIME_FORMAT.format(adjustedDateObj);
                } catch (Exception e) {
                    android.util.Log.e("CashBookPdfGenerator", "Error calculating previous second", e);
                    // If startDate cannot be parsed, the raw string is used, so rows at exactly that
                    // time are included.
                    previousSecond = startDate;
                }
                // Cash in minus cash out of all transactions up to the adjusted time
                SQLiteDatabase db = generator.dbHelper.getReadableDatabase();
                Cursor cursor = null;
                try {
                    cursor = db.rawQuery("SELECT SUM(CASE WHEN is_cash_in = 1 THEN total_amount ELSE 0 END) - SUM(CASE WHEN is_cash_in = 0 THEN total_amount ELSE 0 END) AS balance FROM transactions WHERE date_time <= ?",
                            new String[]{previousSecond});
                    openingBalance = cursor.moveToFirst() ? cursor.getDouble(0) : 0.0;
                } catch (Exception e) {
                    // A failed query leaves the balance at 0 and the report still continues.
                    android.util.Log.e("DatabaseHelper", "Error calculating balance up to date", e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            app.welrora.data.TransactionTotals summary;
            // Both dates are needed for a database summary; with only one set, the balance
            // computed above is discarded as well.
            if (startDate != null && endDate != null) {
                summary = generator.dbHelper.getTransactionSummary(startDate, endDate);
            } else {
                summary = CashBookPdfGenerator.summarize(transactions);
                openingBalance = 0.0;
            }

            // generatePdf returns null instead of throwing on failure, so this success post can
            // carry a null file.
            java.io.File pdfFile = generator.generatePdf(transactions, summary, openingBalance, startDate, endDate);
            generator.mainHandler.post(new app.database.task.DatabaseTask(generator, progressDialog, pdfFile, 9));
        } catch (Exception e) {
            android.util.Log.e("CashBookPdfGenerator", "Error generating PDF report", e);
            // Any exception is reported through the same handler, so the UI side always gets a
            // result.
            generator.mainHandler.post(new app.database.task.DatabaseTask(generator, progressDialog, e, 10));
        }
    }
}

/*
 * Either loads the transactions within a date range and hands them to a CalculatorHistoryManager,
 * or shows a progress dialog and starts PDF report generation. In mode 0 the query and row mapping
 * run on the calling thread, and only the delivery is posted to the helper's mainHandler inside a
 * TaskRunnable. In the other mode the dialog appears at once and the generation itself is queued
 * on the generator's executor. Both modes pass startDate and endDate through unchanged.
 */
package app.welrora.data;

import androidx.appcompat.app.AlertDialog;

import velrozo.denocalc.tasks.TaskRunnable;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.cashbook.report.CashBookPdfGenerator;
import app.cashbook.report.PdfReportTask;
import app.history.CalculatorHistoryManager;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs one of two jobs chosen by mode, and owner and payload are cast to match it. Mode 0 needs a
 * DatabaseHelper owner and a CalculatorHistoryManager (kind 1) payload. Any other mode needs a CashBookPdfGenerator
 * owner and a List payload. A mismatch fails with ClassCastException.
 */
public final class ReportTask implements Runnable {
    public final int mode;
    public final Object owner;
    public final String startDate;
    public final String endDate;
    public final Object payload;

    /**
     * Arguments are stored as given; nothing is checked until run, where the casts happen.
     */
    public ReportTask(Object owner, String startDate, String endDate, Object payload, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.startDate = startDate;
        this.endDate = endDate;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                String startDate = this.startDate;
                String endDate = this.endDate;
                DatabaseHelper owner = (DatabaseHelper) this.owner;
                ArrayList<model.Transaction> transactions = new ArrayList<model.Transaction>();
                SQLiteDatabase db = owner.getReadableDatabase();
                Cursor cursor = null;
                try {
                    // BETWEEN includes both bounds. The two dates are bound as parameters instead
                    // of being joined into the SQL text.
                    String selection = "date_time BETWEEN ? AND ?";
                    String[] selectionArgs = new String[]{
                            startDate, endDate
                    };
                    cursor = db.rawQuery(
                            "SELECT * FROM " + "transactions" + " WHERE " + selection + " ORDER BY date_time DESC",
                            selectionArgs
                    );
                    // Rows arrive newest first because of the ORDER BY, and the list keeps that
                    // order.
                    while (cursor.moveToNext()) {
                        model.Transaction transaction = new model.Transaction();
                        transaction.id = cursor.getString(cursor.getColumnIndexOrThrow("id"));

                        String dateString = cursor.getString(cursor.getColumnIndexOrThrow("date_time"));
                        try {
                            transaction.dateTime = DatabaseHelper.DATE_FORMAT.parse(dateString);
                        } catch (ParseException e) {
                            Log.e("DatabaseHelper", "Error parsing date: " + dateString, e);
                            // A row whose date cannot be parsed is skipped entirely instead of
                            // being added with no date, so the list can be shorter than the number
                            // of matched rows.
                            continue;
                        }

                        transaction.totalAmount = cursor.getDouble(cursor.getColumnIndexOrThrow("total_amount"));

                        int isCashInInt = cursor.getInt(cursor.getColumnIndexOrThrow("is_cash_in"));
                        transaction.isCashIn = isCashInInt == 1;

                        // getColumnIndex returns -1 when a column is absent from the result, so
                        // these optional fields keep their defaults instead of throwing. The
                        // required columns above use getColumnIndexOrThrow, and an absent one ends
                        // the loop through the outer catch.
                        int cashAmountIndex = cursor.getColumnIndex("cash_amount");
                        if (cashAmountIndex != -1) {
                            transaction.cashAmount = cursor.getDouble(cashAmountIndex);
                        }

                        int onlineAmountIndex = cursor.getColumnIndex("online_amount");
                        if (onlineAmountIndex != -1) {
                            transaction.onlineAmount = cursor.getDouble(onlineAmountIndex);
                        }

                        int noteIndex = cursor.getColumnIndex("note");
                        if (noteIndex != -1) {
                            transaction.note = cursor.getString(noteIndex);
                        }

                        int personNameIndex = cursor.getColumnIndex("person_name");
                        if (personNameIndex != -1) {
                            transaction.personName = cursor.getString(personNameIndex);
                        }

                        int mobileNumberIndex = cursor.getColumnIndex("mobile_number");
                        if (mobileNumberIndex != -1) {
                            transaction.mobileNumber = cursor.getString(mobileNumberIndex);
                        }

                        int tellerBalanceIndex = cursor.getColumnIndex("teller_balance");
                        if (tellerBalanceIndex != -1) {
                            transaction.tellerBalance = cursor.getDouble(tellerBalanceIndex);
                        }

                        transactions.add(transaction);
                    }
                } catch (Exception e) {
                    Log.e("DatabaseHelper", "Error getting transactions for date range", e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                // Delivery goes through the owner's mainHandler, so the history manager receives
                // the list on that handler's thread and not on the thread running this task.
                // Because exceptions in the loop are caught above, the rows read so far are
                // delivered even after an error.
                owner.mainHandler.post(
                        new TaskRunnable(
                                (CalculatorHistoryManager) payload,
                                4,
                                transactions
                        ));

                return;
            default:
                CashBookPdfGenerator generator = (CashBookPdfGenerator) this.owner;
                // The dialog is built and shown here, before the executor starts, so this mode has
                // to run on a thread where an AlertDialog can be shown.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(generator.context);
                dialogBuilder.setTitle("Generating Report");
                dialogBuilder.setMessage("Generating PDF report...");
                dialogBuilder.setCancelable(false);
                AlertDialog progressDialog = dialogBuilder.show();
                // The shown dialog is passed along with the range and the payload list, so the
                // report task holds the dialog that stays on screen while it works.
                PdfReportTask reportTask = new PdfReportTask(
                        generator,
                        this.startDate,
                        this.endDate,
                        (List) payload,
                        progressDialog
                );

                // Returns right after queuing; the generation runs later on the generator's
                // executor.
                generator.executor.execute(reportTask);
        }
    }
}

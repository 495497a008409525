/*
 * Runs one of twelve jobs picked by taskId. The jobs write, read and delete denomination and
 * transaction rows, remove a row from a history list, show an interstitial ad, and build, share or
 * report errors for PDF reports. Each database job opens its own connection and closes it in a
 * finally block before reporting. Cases 3, 5, 7 and 8 call their callback directly on the thread
 * that runs this task. Cases 2, 6 and 11 post their result through a Handler instead.
 */
package app.database.task;

import ads.AdLifecycleListener;
import ads.InterstitialAdManager;
import app.welrora.data.DatabaseHelper;
import app.welrora.data.DeliverLongTask;
import app.welrora.data.ResultCallback;
import app.welrora.data.TransactionTotals;
import androidx.appcompat.app.AlertDialog;
import velrozo.denocalc.tasks.TaskRunnable;
import listeners.AdLoadHandler;
import listeners.ReportCallback;
import listeners.ViewModelBase;
import model.Denomination;
import model.Transaction;
import app.report2.PdfReportWriter;
import app.cashbook.report.CashBookPdfGenerator;
import app.cashbook.report.PdfErrorToast;
import app.cashbook.report.ReportErrorToast;
import app.cashbook.report.ReportOpener;
import app.cashbook.report.SaveResultCallback;
import callbacks.DelayTimer;
import velrozo.denocalc.R;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.itextpdf.text.Document;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

/**
 * A single Runnable whose work is chosen by taskId. target, argument and callback are cast to a
 * different type in each case, so the caller must pass the exact types a case expects, or run()
 * throws ClassCastException. Any id outside 0 to 11 does nothing.
 */
public final class DatabaseTask implements Runnable {

    /**
     * This is fixed at construction, so calling run() again repeats the same job with the same
     * objects.
     */
    public final int taskId;
    /**
     * This is the object the job acts on: a DatabaseHelper for 2 to 8, an InterstitialAdManager
     * for 1, a ToggleViewHolder for 0, a CashBookPdfGenerator for 9 and 10, and a PdfReportWriter
     * for 11.
     */
    public final Object target;
    /**
     * This holds the input. It is a Denomination for 2 and 5, a transaction id String for 3 and 8,
     * a Transaction for 4, 7 and 11, and an end-date String for 6. For 1 it is the Activity, for 0
     * the HistoryAdapter, and for 9 and 10 the dialog to dismiss.
     */
    public final Object argument;
    /**
     * Usually this is the listener that receives the result. Some cases use it for data instead: a
     * View in 0, a File in 9, an Exception in 10 and the progress AlertDialog in 11.
     */
    public final Object callback;

    /**
     * The id comes last in the parameters. No type checks happen here, so a mismatched combination
     * only fails when run() casts.
     */
    public DatabaseTask(final Object target, final Object argument, final Object callback, final int taskId) {
        this.taskId = taskId;
        this.target=target;
        this.argument=argument;
        this.callback=callback;
    }

    @Override
    public final void run() {
        // Cases 0, 5, 7, 8, 9 and 11 go to private methods, and the others run inline. Every case
        // does its own casts of the three fields.
        switch (taskId) {
            case 0:removeItem();break;
            case 1:
                final InterstitialAdManager adManager = (InterstitialAdManager)target;
                Activity activity = (Activity) argument;
                // When the activity is finishing or destroyed, the ad is not shown and the
                // listener hears nothing.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    try {
                        // The ad state is reset before showing and again on failure. A failed show
                        // leaves the manager ready to load again before onInterstitialFailed is reported.
                        adManager.resetAdState();
                        // Any exception from show, including one from a null interstitialAd, lands
                        // in the catch below and is reported as a failure.
                        adManager.interstitialAd.show(activity);
                    } catch (Exception e) {
                        Log.e("InterstitialAdManager", "Error showing interstitial ad", e);
                        adManager.resetAdState();
                        ((AdLifecycleListener) callback).onInterstitialFailed();
                    }
                }
                break;
            case 2: {
                Denomination denomination = (Denomination) argument;
                DatabaseHelper databaseHelper=(DatabaseHelper)target;
                // The id starts at -1 in a one-element array. An exception before the insert then
                // still delivers -1 to the callback.
                final long[] denominationId = {-1};

                SQLiteDatabase db = null;
                try {
                    Log.d("DatabaseHelper", "Adding denomination: name=" + denomination.name + ", value=" + denomination.value + ", visible=" + denomination.visible);
                    // Whatever happens in the try, the finally below closes this connection if it
                    // is still open.
                    db = databaseHelper.openWritableDatabase();

                    // Log how many records the table holds before inserting
                    Cursor cursor = null;
                    try {
                        // This count is for logging only. Its failure is caught here and does not
                        // stop the insert.
                        cursor = db.rawQuery("SELECT COUNT(*) FROM denominations", null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int count = cursor.getInt(0);
                            Log.d("DatabaseHelper", "Table has " + count + " records before adding new denomination");
                        }
                    } catch (Exception e) {
                        Log.e("DatabaseHelper", "Error checking table record count", e);
                    } finally {
                        if (cursor != null) {
                            try {
                                cursor.close();
                            } catch (Exception e) {
                                Log.e("DatabaseHelper", "Error closing count cursor", e);
                            }
                        }
                    }

                    // Add the denomination
                    ContentValues values = new ContentValues();
                    values.put("name", denomination.name);
                    values.put("value", denomination.value);
                    values.put("visible", denomination.visible ? 1 : 0);

                    // SQLiteDatabase.insert returns -1 for a failed row instead of throwing. That
                    // is why the result is checked here rather than left to the outer catch.
                    denominationId[0] = db.insert("denominations", null, values);
                    Log.d("DatabaseHelper", "Denomination insert result: " + denominationId[0]);

                    if (denominationId[0] != -1) {
                        // The caller's Denomination object is updated in place. Anyone holding it
                        // sees the new id without reading the callback.
                        denomination.id = denominationId[0]; // Set the ID to the denomination object
                        Log.d("DatabaseHelper", "Successfully added denomination with ID: " + denominationId[0]);
                    } else {
                        Log.e("DatabaseHelper", "Failed to add denomination, returned -1");

                        // Check the table structure to see if there's an issue
                        cursor = null;
                        try {
                            cursor = db.rawQuery("PRAGMA table_info(denominations)", null);
                            Log.d("DatabaseHelper", "Table structure:");
                            if (cursor != null && cursor.moveToFirst()) {
                                do {
                                    String columnName = cursor.getString(cursor.getColumnIndex("name"));
                                    String columnType = cursor.getString(cursor.getColumnIndex("type"));
                                    Log.d("DatabaseHelper", "Column: " + columnName + ", Type: " + columnType);
                                } while (cursor.moveToNext());
                            }
                        } catch (Exception e) {
                            Log.e("DatabaseHelper", "Error checking table structure", e);
                        } finally {
                            if (cursor != null) {
                                try {
                                    cursor.close();
                                } catch (Exception e) {
                                    Log.e("DatabaseHelper", "Error closing structure cursor", e);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // If this is reached after a successful insert, the stored row id is still
                    // what gets delivered.
                    Log.e("DatabaseHelper", "Error adding denomination", e);
                    // Log the exception details
                    Log.e("DatabaseHelper", "Exception type: " + e.getClass().getName());
                    Log.e("DatabaseHelper", "Exception message: " + e.getMessage());
                    if (e.getCause() != null) {
                        Log.e("DatabaseHelper", "Cause: " + e.getCause().getMessage());
                    }
                    StackTraceElement[] stackTrace = e.getStackTrace();
                    if (stackTrace.length > 0) {
                        Log.e("DatabaseHelper", "Stack trace top element: " + stackTrace[0].toString());
                    }
                } finally {
                    // The isOpen check avoids closing a connection twice. A close failure is
                    // logged and does not prevent delivery.
                    if (db != null && db.isOpen()) {
                        try {
                            db.close();
                        } catch (Exception e) {
                            Log.e("DatabaseHelper", "Error closing database", e);
                        }
                    }
                }

                // Delivery sits outside the try, so the DelayTimer gets exactly one value either
                // way. For example, an insert that creates row 42 posts 42, and any failure posts
                // -1.
                databaseHelper.mainHandler.post(new DeliverLongTask((DelayTimer)callback , denominationId[0]));break;
            }
            case 3:
                final boolean[] deleted = {false};
                String transactionId = (String) argument;
                DatabaseHelper databaseHelper = (DatabaseHelper) target;

                SQLiteDatabase db = null;
                // The child rows and the parent row are deleted in one transaction. The
                // ReportCallback is then called on this thread with the outcome.
                try {
                    db = databaseHelper.getWritableDatabase();
                    db.beginTransaction();

                    // First delete transaction denominations
                    db.delete("transaction_denominations", "transaction_id = ?", new String[]{transactionId});

                    // Then delete the transaction itself
                    int rowsAffected = db.delete("transactions", "id = ?", new String[]{transactionId});

                    // If no transactions row has this id, the transaction is not marked
                    // successful. endTransaction then rolls back the child-row delete too, and the
                    // callback gets false.
                    if (rowsAffected > 0) {
                        db.setTransactionSuccessful();
                        deleted[0] = true;
                    }
                } catch (Exception e) {
                    Log.e("DatabaseHelper", "Error deleting transaction", e);
                } finally {
                    if (db != null) {
                        // endTransaction commits only if setTransactionSuccessful was called.
                        // Otherwise it undoes every change since beginTransaction.
                        db.endTransaction();
                        if (db.isOpen()) {
                            db.close();
                        }
                    }
                }

                ((ReportCallback) callback).onResult(deleted[0]);
                break;

            case 4:
                final boolean[] success = {false};
                Transaction transaction = (Transaction) argument;
                DatabaseHelper helper = (DatabaseHelper) target;

                SQLiteDatabase database = null;
                try {
                    database = helper.getWritableDatabase();
                    // The parent row and its child rows are written together, so a failure part
                    // way leaves neither in the database.
                    database.beginTransaction();

                    // Insert the transaction row
                    ContentValues transactionValues = new ContentValues();
                    // The id comes from the Transaction itself rather than from SQLite. The child
                    // rows below reuse the same id in transaction_id.
                    transactionValues.put("id", transaction.id);
                    // The date is stored as text in DATE_FORMAT. This is the same format
                    // loadTransaction parses back.
                    transactionValues.put("date_time", DatabaseHelper.DATE_FORMAT.format(transaction.dateTime));
                    transactionValues.put("total_amount", transaction.totalAmount);
                    transactionValues.put("is_cash_in", transaction.isCashIn ? 1 : 0);
                    transactionValues.put("online_amount", transaction.onlineAmount);
                    transactionValues.put("cash_amount", transaction.cashAmount);

                    // Optional fields are only stored when present
                    if (transaction.note != null) {
                        transactionValues.put("note", transaction.note);
                    }
                    if (transaction.personName != null) {
                        transactionValues.put("person_name", transaction.personName);
                    }
                    if (transaction.mobileNumber != null) {
                        transactionValues.put("mobile_number", transaction.mobileNumber);
                    }

                    // Add teller balance field
                    transactionValues.put("teller_balance", transaction.tellerBalance);

                    // A -1 result skips the child inserts and leaves the transaction unmarked. The
                    // save then rolls back and reports false.
                    long rowId = database.insert("transactions", null, transactionValues);

                    if (rowId != -1) {
                        // Insert transaction denominations
                        for (Denomination d : transaction.denominations) {
                            // Only counts above zero get a row. For example, counts of 0, 3 and 1
                            // store two child rows.
                            if (d.count > 0) {
                                ContentValues denominationValues = new ContentValues();
                                denominationValues.put("transaction_id", transaction.id);
                                denominationValues.put("denomination_id", d.id);
                                denominationValues.put("denomination_name", d.name);
                                denominationValues.put("denomination_value", d.value);
                                denominationValues.put("count", d.count);

                                long denomResult = database.insert("transaction_denominations", null, denominationValues);
                                if (denomResult == -1) {
                                    // Throwing here skips setTransactionSuccessful. The parent
                                    // insert and any earlier child rows are then rolled back, and
                                    // the callback gets false.
                                    throw new Exception("Error saving transaction denomination");
                                }
                            }
                        }
                        database.setTransactionSuccessful();
                        success[0] = true; // Indicate success
                    }
                } catch (Exception e) {
                    Log.e("DatabaseHelper", "Error saving transaction", e);
                } finally {
                    if (database != null) {
                        database.endTransaction();
                        if (database.isOpen()) {
                            database.close();
                        }
                    }
                }

                ((SaveResultCallback) callback).onResult(success[0]);
                break;
            case 5:updateDenomination();break;
            case 6: {
                String endDate = (String) argument;
                DatabaseHelper summaryHelper = (DatabaseHelper) target;
                // The fixed start stamp makes this the running total of everything up to endDate.
                // The result is handed to the main thread through TaskRunnable with code 7.
                TransactionTotals totals = summaryHelper.getTransactionSummary("1970-01-01 00:00:00", endDate);
                summaryHelper.mainHandler.post(new TaskRunnable((AdLoadHandler) callback, 7, totals));
                break;
            }
            case 7:updateTransaction();break;
            case 8:loadTransaction();break;
            case 9:shareReport();break;
            case 10: {
                // The dialog is dismissed and the exception text is shown as a long Toast.
                // Toast.makeText needs a thread with a Looper, so this case must run on one.
                CashBookPdfGenerator generator = (CashBookPdfGenerator) target;
                ((AlertDialog) argument).dismiss();
                String message = "Error generating PDF: " + ((Exception) callback).getMessage();
                Toast.makeText(generator.context, message, Toast.LENGTH_LONG).show();
                break;
            }
            case 11:generatePdfReport();break;
        }
    }


    // Removes the holder's item from the adapter list and refreshes the following rows
    private void removeItem() {
        // The holder comes from target and the adapter from argument. Only the in-memory list
        // changes here, not the database.
        ToggleViewHolder holder = (ToggleViewHolder) target;
        int pos = holder.getAdapterPosition();
        // getAdapterPosition gives NO_POSITION while the holder is not bound to a current
        // position. Removal is skipped then, so no wrong index is removed.
        if ( (pos != RecyclerView.NO_POSITION)) {
            HistoryAdapter historyAdapter = (HistoryAdapter) argument;
            ArrayList<?> items = historyAdapter.items;
            // The item is removed by index first, so items.size() below is already the shortened
            // length.
            items.remove(pos);
            historyAdapter.notifyItemRemoved(pos);
            // This rebinds rows from pos onward so each shows data for its new index. For example,
            // removing index 2 from five items calls this with start 2 and count 4.
            historyAdapter.notifyItemRangeChanged(pos, items.size());
            Toast.makeText( ( (View) callback).getContext(), R.string.deleted, Toast.LENGTH_SHORT).show();
            // Raising the shared DENOMINATIONS_CHANGED flag tells anything observing it that the
            // data changed.
            ViewModelBase.DENOMINATIONS_CHANGED.setValue(Boolean.TRUE);
        }

    }


    /**
     * Updates one denominations row found by id. It reports true only when at least one row
     * changed, so an unknown id gives false. A single statement needs no explicit transaction.
     */
    private void updateDenomination() {
        final boolean[] success = {false};
        Denomination denomination = (Denomination) argument;
        DatabaseHelper databaseHelper = (DatabaseHelper) target;

        SQLiteDatabase db = null;
        try {
            db = databaseHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("name", denomination.name);
            values.put("value", denomination.value);
            values.put("visible", denomination.visible ? 1 : 0);

            // The numeric id is passed as a String selection argument for the id=? placeholder.
            int rowsAffected = db.update("denominations", values, "id=?", new String[]{String.valueOf(denomination.id)});
            success[0] = rowsAffected > 0;
        } catch (Exception e) {
            Log.e("DatabaseHelper", "Error updating denomination", e);
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        ((ToggleResultCallback) callback).onResult(success[0]);
    }
    /**
     * Replaces a stored transaction in one database transaction. It updates the parent row,
     * deletes all its child rows and reinserts the counts above zero. If no row matches the id,
     * nothing is committed and the ReportCallback gets false.
     */
    private void updateTransaction() {
        final boolean[] success = {false};
        Transaction transaction = (Transaction) argument;
        DatabaseHelper databaseHelper = (DatabaseHelper) target;

        SQLiteDatabase db = null;
        try {
            db = databaseHelper.getWritableDatabase();
            db.beginTransaction();

            // Update the transaction row
            ContentValues values = new ContentValues();
            values.put("date_time", DatabaseHelper.DATE_FORMAT.format(transaction.dateTime));
            values.put("total_amount", transaction.totalAmount);
            values.put("is_cash_in", transaction.isCashIn ? 1 : 0);
            values.put("cash_amount", transaction.cashAmount);
            values.put("online_amount", transaction.onlineAmount);

            // Optional fields are only stored when present
            if (transaction.note != null) {
                values.put("note", transaction.note);
            }
            if (transaction.personName != null) {
                values.put("person_name", transaction.personName);
            }
            if (transaction.mobileNumber != null) {
                values.put("mobile_number", transaction.mobileNumber);
            }

            // Update teller balance field
            values.put("teller_balance", transaction.tellerBalance);

            int rowsAffected = db.update("transactions", values, "id = ?", new String[]{transaction.id});
            if (rowsAffected > 0) {
                // Delete existing transaction denominations
                db.delete("transaction_denominations", "transaction_id = ?", new String[]{transaction.id});

                // Insert updated transaction denominations
                for (Denomination d : transaction.denominations) {
                    if (d.count > 0) { // only store nonzero counts
                        ContentValues denominationValues = new ContentValues();
                        denominationValues.put("transaction_id", transaction.id);
                        denominationValues.put("denomination_id", d.id);
                        denominationValues.put("denomination_name", d.name);
                        denominationValues.put("denomination_value", d.value);
                        denominationValues.put("count", d.count);

                        long result = db.insert("transaction_denominations", null, denominationValues);
                        if (result == -1) {
                            // Throwing skips setTransactionSuccessful. The parent update and the
                            // child delete are then undone together.
                            throw new Exception("Error updating transaction denomination");
                        }
                    }
                }
                db.setTransactionSuccessful();
                success[0] = true;
            }
        } catch (Exception e) {
            Log.e("DatabaseHelper", "Error updating transaction", e);
        } finally {
            if (db != null) {
                db.endTransaction();
                if (db.isOpen()) {
                    db.close();
                }
            }
        }

        ((ReportCallback) callback).onResult(success[0]);
    }

    /**
     * Builds a Transaction from one row plus its child rows and hands it to the ResultCallback.
     * The result is null when no row matches or when a required column is missing. An exception
     * after the object is built delivers it partly filled.
     */
    private void loadTransaction() {
        final Transaction[] transaction = {null};
        String transactionId = (String) argument;
        DatabaseHelper databaseHelper = (DatabaseHelper) target;

        SQLiteDatabase db = null;
        Cursor cursor = null;
        Cursor denomCursor = null;

        try {
            db = databaseHelper.getReadableDatabase();

            // Get transaction
            cursor = db.query("transactions", null, "id = ?", new String[]{transactionId}, null, null, null);

            // With no matching row, transaction[0] stays null and null is delivered.
            if (cursor != null && cursor.moveToFirst()) {
                // Get basic transaction fields
                String id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                String dateTimeStr = cursor.getString(cursor.getColumnIndexOrThrow("date_time"));
                double amount = cursor.getDouble(cursor.getColumnIndexOrThrow("total_amount"));
                boolean isCashIn = cursor.getInt(cursor.getColumnIndexOrThrow("is_cash_in")) == 1;

                // Parse date
                Date dateTime = null;
                try {
                    dateTime = DatabaseHelper.DATE_FORMAT.parse(dateTimeStr);
                } catch (ParseException e) {
                    // An unparsable stored date is replaced by the current time, so the load still
                    // succeeds.
                    dateTime = new Date(); // Default to current date if parsing fails
                }

                // Create transaction object
                transaction[0] = new Transaction(id, dateTime, amount, isCashIn, new ArrayList<>());

                // Optional columns are read only when present
                int onlineAmountIndex = cursor.getColumnIndex("online_amount");
                if (onlineAmountIndex != -1) {
                    transaction[0].onlineAmount = cursor.getDouble(onlineAmountIndex);
                }

                int cashAmountIndex = cursor.getColumnIndex("cash_amount");
                if (cashAmountIndex != -1) {
                    transaction[0].cashAmount = cursor.getDouble(cashAmountIndex);
                }

                int noteIndex = cursor.getColumnIndex("note");
                // The isNull check leaves the field as the constructor set it when the column
                // holds SQL NULL.
                if (noteIndex != -1 && !cursor.isNull(noteIndex)) {
                    transaction[0].note = cursor.getString(noteIndex);
                }

                int personNameIndex = cursor.getColumnIndex("person_name");
                if (personNameIndex != -1 && !cursor.isNull(personNameIndex)) {
                    transaction[0].personName = cursor.getString(personNameIndex);
                }

                int mobileNumberIndex = cursor.getColumnIndex("mobile_number");
                if (mobileNumberIndex != -1 && !cursor.isNull(mobileNumberIndex)) {
                    transaction[0].mobileNumber = cursor.getString(mobileNumberIndex);
                }

                // Get teller balance field
                int tellerBalanceIndex = cursor.getColumnIndex("teller_balance");
                if (tellerBalanceIndex != -1) {
                    transaction[0].tellerBalance = cursor.getDouble(tellerBalanceIndex);
                }

                // Get denominations
                denomCursor = db.rawQuery(
                        "SELECT * FROM transaction_denominations WHERE transaction_id = ?",
                        new String[]{transactionId}
                );

                if (denomCursor != null && denomCursor.moveToFirst()) {
                    do {
                        int count = denomCursor.getInt(denomCursor.getColumnIndexOrThrow("count"));
                        long denomId = denomCursor.getLong(denomCursor.getColumnIndexOrThrow("denomination_id"));
                        String name = denomCursor.getString(denomCursor.getColumnIndexOrThrow("denomination_name"));
                        double value = denomCursor.getDouble(denomCursor.getColumnIndexOrThrow("denomination_value"));

                        Denomination denomination = new Denomination();
                        denomination.id = denomId;
                        denomination.name = name;
                        denomination.value = value;
                        denomination.count = count;
                        // visible is set to true because the child table stores no visibility
                        // column.
                        denomination.visible = true;

                        // This guards against the Transaction exposing a null list before a child
                        // row is appended.
                        if (transaction[0].denominations == null) {
                            transaction[0].denominations = new ArrayList<>();
                        }

                        transaction[0].denominations.add(denomination);
                    } while (denomCursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Log.e("DatabaseHelper", "Error getting transaction by ID", e);
        } finally {
            // Both cursors are closed before the connection they came from.
            if (cursor != null) {
                cursor.close();
            }
            if (denomCursor != null) {
                denomCursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        ((ResultCallback) callback).onResult(transaction[0]);
    }
    /**
     * Writes one transaction as an A4 PDF into a file named from the pattern
     * Transaction_Report_<id>_<yyyyMMdd_HHmmss>.pdf. Every outcome is posted to the writer's
     * secondary Handler with the progress dialog and code 0. A missing file posts PdfErrorToast,
     * success posts ReportOpener and an exception posts ReportErrorToast.
     */
    private void generatePdfReport() {
        Transaction transaction = (Transaction) argument;
        AlertDialog progressDialog = (AlertDialog) callback;
        PdfReportWriter pdfReportWriter = (PdfReportWriter) target;
        Handler handler = (Handler) pdfReportWriter.secondary;
        File pdfFile = null;
        java.io.FileOutputStream out = null;
        try {
            pdfFile = pdfReportWriter.getExportFile("Transaction_Report_" + transaction.id + "_"
                    + new java.text.SimpleDateFormat("yyyyMMdd_HHmmss", java.util.Locale.getDefault())
                    .format(new java.util.Date()) + ".pdf");
            // A null export file posts the error and returns before any stream is opened.
            if (pdfFile == null) {handler.post(new PdfErrorToast(pdfReportWriter, progressDialog, 0));return;}
            // A4 with 50-point margins on all four sides.
            Document document = new Document(PageSize.A4, 50, 50, 50, 50);
            // The stream is assigned inline so the catch block can close it if a later step fails.
            PdfWriter.getInstance(document, out = new java.io.FileOutputStream(pdfFile));
            document.open();
            pdfReportWriter.writeReport(document, transaction);
            // Closing the document completes the PDF. Only after that is the opener posted with
            // the finished file.
            document.close();
            handler.post(new ReportOpener(pdfReportWriter, progressDialog, pdfFile, 0));
        } catch (Exception e) {
            e.printStackTrace();
            // A failed write closes its file and drops the partial PDF.
            if (out != null) {
                try { out.close(); } catch (java.io.IOException ignored) { }
                // The partial file is deleted only when its stream was opened. A failure before
                // that point has no file to remove.
                pdfFile.delete();
            }
            handler.post(new ReportErrorToast(pdfReportWriter, progressDialog, e, 0));
        }
    }


    /**
     * Dismisses the dialog, then offers the given PDF to other apps through a chooser. A null file
     * gets a failure toast and no share.
     */
    private void shareReport(){
        CashBookPdfGenerator generator = (CashBookPdfGenerator) target;
        ((AlertDialog) argument).dismiss();
        File pdfFile = (File) callback;
        Context context = generator.context;
        if (pdfFile != null) {
            try {
                // The authority is the package name plus ".fileprovider". FileProvider resolves
                // only an authority that matches a declared provider.
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", pdfFile);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("application/pdf");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Cash Book Report");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Please find attached the cash book report.");
                // This read grant lets the receiving app open the content URI without file
                // permissions.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Intent chooser = Intent.createChooser(shareIntent, "Share PDF Report");
                // FLAG_ACTIVITY_NEW_TASK is set because the context is not checked to be an
                // Activity, and starting an activity from a non-Activity context requires it.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(chooser);
            } catch (Exception e) {
                Log.e("CashBookPdfGenerator", "Error sharing PDF file", e);
                Toast.makeText(context, "Error sharing PDF: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
            Toast.makeText(context, "PDF report generated successfully", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "Failed to generate PDF report", Toast.LENGTH_SHORT).show();
        }
    }
}

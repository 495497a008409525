/*
 * Handles dialog buttons for TransactionDetailActivity. Mode 0 is the delete confirmation, which
 * queues a DatabaseTask for the transaction's id on the helper's executor, with a ReportCallback
 * to receive the outcome. Any other mode is the export chooser. Option 0 builds a fixed-width text
 * report and passes it to ReportExporter.showAndShare. Any other option shows a progress dialog
 * from PdfReportWriter and starts a DatabaseTask on a new thread to write the PDF.
 */
package listeners;

import android.content.DialogInterface;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import app.cashbook.report.AmountInWords;
import app.welrora.data.DatabaseHelper;
import androidx.appcompat.app.AlertDialog;
import app.report.ReportExporter;
import model.Denomination;
import model.Transaction;
import app.report2.PdfReportWriter;
import velrozo.denocalc.R;
import velrozo.denocalc.TransactionDetailActivity;
import app.database.task.DatabaseTask;

public final class TransactionDetailDialogListener
        implements DialogInterface.OnClickListener {

    public final int mode;

    public final TransactionDetailActivity activity;

    public TransactionDetailDialogListener(TransactionDetailActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                try {
                    Transaction transaction = activity.transactionData;
                    // With no transaction loaded nothing is queued and no message is shown.
                    if (transaction != null) {
                        DatabaseHelper dbHelper = activity.dbHelper;
                        DatabaseTask deleteTask = new DatabaseTask(dbHelper, transaction.id,
                                new ReportCallback(activity, 2), 3);
                        // The delete runs on the helper's executor rather than the UI thread; this
                        // try only catches errors while creating or queuing the task, not errors
                        // thrown later inside it.
                        dbHelper.executor.execute(deleteTask);
                    }
                } catch (Exception e) {
                    Toast.makeText(activity, R.string.error_occurred, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Option 0 shares a plain-text report, any other option builds a PDF
                if (which == 0) {
                    // The exporter is created before the null check; its formatMoney,
                    // appendOptionalLines and showAndShare are used throughout the text branch.
                    ReportExporter exporter = new ReportExporter(activity, false);
                    if (activity.transactionData == null) {
                        Toast.makeText(activity, R.string.error_occurred, Toast.LENGTH_SHORT).show();
                    } else {
                        StringBuilder report = new StringBuilder("***************************************\n          TRANSACTION REPORT           \n***************************************\n\n");
                        String type = activity.transactionData.isCashIn ? activity.getString(R.string.cash_in) : activity.getString(R.string.cash_out);
                        report.append(type.toUpperCase()).append("\n");
                        report.append(activity.getString(R.string.transaction_id_label)).append(": ").append(activity.transactionData.id).append("\n");
                        report.append(activity.getString(R.string.time_label)).append(": ").append(new SimpleDateFormat("dd MMM yyyy, 'at' hh:mm:ss a", Locale.getDefault()).format(activity.transactionData.dateTime)).append("\n\n");
                        report.append("---------------------------------------\n");
                        report.append(activity.getString(R.string.cash_details)).append(":\n");
                        report.append("---------------------------------------\n");
                        ArrayList<Denomination> denominations = activity.transactionData.denominations;
                        if (denominations != null && !denominations.isEmpty()) {
                            int totalNotes = 0;
                            double totalCash = 0;
                            report.append(activity.getString(R.string.denominations)).append(":\n");
                            for (Denomination denom : denominations) {
                                // Only positive counts are listed and summed. For example 500 x 2
                                // and 100 x 0 give a single line, a total count of 2 and a cash
                                // total of 1000; if every count is zero, the no-denominations line
                                // is printed and both totals are 0.
                                if (denom.count > 0) {
                                    String amount = exporter.formatMoney(denom.getSubtotal());
                                    // %-15s pads the name to 15 columns and %-5d pads the count to
                                    // 5, so the "=" signs line up for short names; a longer name
                                    // pushes its line out of alignment.
                                    report.append(String.format("%-15s x %-5d = %s\n",
                                            denom.name, denom.count, amount));
                                    totalNotes += denom.count;
                                    totalCash += denom.getSubtotal();
                                }
                            }
                            if (totalNotes == 0) {
                                report.append(activity.getString(R.string.no_denominations)).append("\n");
                            }
                            report.append("---------------------------------------\n");
                            report.append(String.format("%-20s: %d\n", activity.getString(R.string.total_count), totalNotes));
                            report.append(String.format("%-20s: %s\n", activity.getString(R.string.cash_total), exporter.formatMoney(totalCash)));
                        }
                        // The cash-received and change-returned lines only appear for amounts
                        // above zero; zero or negative amounts are left out.
                        if (activity.transactionData.cashAmount > 0) {
                            report.append(String.format("%-20s: %s\n", activity.getString(R.string.cash_received),
                                    exporter.formatMoney(activity.transactionData.cashAmount)));
                        }
                        if (activity.transactionData.onlineAmount > 0) {
                            report.append(String.format("%-20s: %s\n", activity.getString(R.string.change_returned),
                                    exporter.formatMoney(activity.transactionData.onlineAmount)));
                        }
                        report.append("\n---------------------------------------\n");
                        report.append(String.format("%-20s: %s\n", activity.getString(R.string.total_amount),
                                exporter.formatMoney(activity.transactionData.totalAmount)));
                        report.append("---------------------------------------\n\n");
                        // The tendered section is only written when tellerBalance is above zero.
                        if (activity.transactionData.tellerBalance > 0) {
                            // The difference is rounded to two decimals by scaling by 100,
                            // rounding and dividing back, so floating-point residue does not show
                            // as a tiny amount due. For example, a total of 1250.75 and a balance
                            // of 1300 give -4925 / 100.0 = -49.25, which prints as change due
                            // 49.25; a positive result is cash due and exactly zero is settled.
                            double difference = Math.round((activity.transactionData.totalAmount - activity.transactionData.tellerBalance) * 100) / 100.0;
                            report.append(String.format("%-20s: %s\n", activity.getString(R.string.amount_tendered),
                                    exporter.formatMoney(activity.transactionData.tellerBalance)));
                            if (difference > 0) {
                                report.append(String.format("%-20s: %s\n", activity.getString(R.string.cash_due),
                                        exporter.formatMoney(Math.abs(difference))));
                            } else if (difference < 0) {
                                report.append(String.format("%-20s: %s\n", activity.getString(R.string.change_due),
                                        exporter.formatMoney(Math.abs(difference))));
                            } else {
                                report.append(String.format("%-20s: %s\n", activity.getString(R.string.balance),
                                        activity.getString(R.string.settled)));
                            }
                            report.append("\n");
                        }
                        // The words come from AmountInWords for the total amount, while the label
                        // before them is fixed text.
                        report.append("Amount in Words: ").
                                append(AmountInWords.amountInWords(activity, activity.transactionData.totalAmount));
                        exporter.appendOptionalLines(report, activity.transactionData.personName,
                                activity.transactionData.mobileNumber, activity.transactionData.note);
                        report.append("\n***************************************\n");
                        report.append("          END OF REPORT                \n");
                        report.append("***************************************\n");
                        // The share title joins the cash-summary string with the cash-in or
                        // cash-out label.
                        exporter.showAndShare(report.toString(), activity.getString(R.string.cash_summary)
                                + " - " + activity.getString(activity.transactionData.isCashIn ? R.string.cash_in : R.string.cash_out));
                    }
                } else {
                    // Any option other than 0 takes this branch.
                    PdfReportWriter reportWriter = new PdfReportWriter(activity, 6);
                    Transaction transaction = activity.transactionData;
                    // The progress dialog is created and shown here on the UI thread and then
                    // handed to the task, together with the writer and the transaction.
                    AlertDialog progressDialog = reportWriter.showProgressDialog("Generating Transaction Report...");
                    // A new thread is started for each export instead of using the helper's
                    // executor.
                    new Thread(new DatabaseTask(reportWriter, transaction, progressDialog, 11)).start();
                }
        }
    }
}

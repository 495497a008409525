/*
 * Builds PDF receipts and transaction reports with iText, finds an export file in app storage, and
 * shares a finished PDF through an Android chooser. Only kind 6 fills primary with a Context and
 * secondary with a main-looper Handler, and the instance methods read the Context from primary, so
 * they expect an instance built with kind 6. writeReceipt and writeReport add content in a fixed
 * order: title, date and time, the payment table from addPaymentTable, an optional teller-balance
 * table, the amount in words, addPartyInfo, then addFooter. The Document is passed in by the
 * caller, and nothing here opens or closes it. The static cell builders hold the fonts, borders,
 * padding and shading that every table shares.
 */
package app.report2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import model.Denomination;
import model.Transaction;

import velrozo.denocalc.R;
import velrozo.denocalc.SettingsActivity;

import app.cashbook.report.AmountInWords;

public class PdfReportWriter {
    // Selects which of the merged roles this instance serves.
    public final int kind;
    /**
     * Holds the Context for kind 6 and is null for every other kind; every instance method casts
     * it back to Context before use.
     */
    public Object primary;
    /**
     * Holds a Handler bound to the main looper for kind 6; no method in this class reads it.
     */
    public Object secondary;

    /**
     * Only case 6 assigns anything. Any other kind leaves both fields null, and a method that
     * dereferences the context, such as writeReport at its getString call, would then throw
     * NullPointerException.
     */
    public PdfReportWriter(Context context, int kind) {
        this.kind = kind;
        switch (kind) {
            case 6:
                this.primary = context;
                this.secondary = new Handler(Looper.getMainLooper());
                return;
        }
    }

    /**
     * A borderless, left-aligned Helvetica 12 cell with padding 4, used for the label and value
     * columns of the two-column info, balance and manual-amount tables.
     */
    public static PdfPCell labelCell(String content) {
        Font f = FontFactory.getFont(FontFactory.HELVETICA, 12);
        PdfPCell cell = new PdfPCell(new Phrase(content, f));
        cell.setBorder(0);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setPadding(4);
        return cell;
    }

    /**
     * Inflates dialog_progress, puts the message into its msg view and shows the dialog at once.
     * The dialog is not cancelable, so back presses and outside taps cannot close it, and the
     * caller must dismiss the returned dialog. Like any dialog, it has to be shown from the main
     * thread.
     */
    public AlertDialog showProgressDialog(String message) {
        Context context = (Context) this.primary;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
        ProgressBar pb = view.findViewById(R.id.progressBar);
        TextView messageView = view.findViewById(R.id.msg);
        messageView.setText(message);

        builder.setView(view);
        builder.setCancelable(false);
        return builder.show();
    }

    /**
     * Writes a three-column table whose widths 3:2:3 split into 37.5%, 25% and 37.5% of the page.
     * Rows are added in this order: one per denomination with a count, an optional lump cash row,
     * an optional online row, an optional note-count row, and an always-present grand total row.
     * Every row adds exactly three cells so the columns stay aligned.
     */
    public void addPaymentTable(Document document, ArrayList<Denomination> denominations,
                                 double totalCash, double totalOnline) throws DocumentException {

        Paragraph sectionTitle = new Paragraph("Payment Details",
                FontFactory.getFont(FontFactory.HELVETICA_BOLD, 14));
        sectionTitle.setSpacingAfter(10);
        document.add(sectionTitle);

        PdfPTable table = new PdfPTable(3);
        table.setWidthPercentage(100);
        table.setWidths(new float[]{3, 2, 3});
        table.setSpacingAfter(15);


        table.addCell(headerCell("Denomination"));
        table.addCell(headerCell("Quantity"));
        table.addCell(headerCell("Amount"));
        Context context = (Context) primary;
        double totalNotesAmount = 0;
        int totalNotes = 0;
        boolean hasDenominations = false;

        // A null list is treated like an empty one, and entries with a count of zero or less print
        // no row.
        if (denominations != null) {
            for (Denomination d : denominations) {
                if (d.count > 0) {
                    hasDenominations = true;
                    table.addCell(dataCell(d.name));
                    table.addCell(dataCell(String.valueOf(d.count)));
                    table.addCell(dataCell(SettingsActivity.formatCurrency(context, d.getSubtotal())));
                    totalNotes += d.count;
                    totalNotesAmount += d.getSubtotal();
                }
            }
        }

        // The lump cash row appears only when no denomination rows were printed, but totalCash is
        // still added to the grand total below. For example, two 500 notes plus totalCash 200
        // shows only the note row and a total of 1200.
        if (totalCash > 0 && !hasDenominations) {
            table.addCell(dataCell("Cash Amount"));
            table.addCell(emptyCell());
            table.addCell(dataCell(SettingsActivity.formatCurrency(context, totalCash)));
        }


        // Online money has no note count, so its quantity cell is left blank.
        if (totalOnline > 0) {
            table.addCell(dataCell("Online Amount"));
            table.addCell(emptyCell());
            table.addCell(dataCell(SettingsActivity.formatCurrency(context, totalOnline)));
        }

        // Sums the counts of the printed denominations, for example 2 + 3 = 5. The third cell is a
        // shaded blank that keeps the row three cells wide.
        if (hasDenominations) {
            table.addCell(totalCell("Total Notes"));
            table.addCell(totalCell(String.valueOf(totalNotes)));
            table.addCell(emptyShadedCell());
        }

        // For example, notes 1000 plus cash 0 plus online 250 gives 1250 under the "Total Cash"
        // label, even though online money is included.
        double grandTotal = totalNotesAmount + totalCash + totalOnline;
        table.addCell(totalCell("Total Cash"));
        table.addCell(emptyShadedCell());
        table.addCell(totalCell(SettingsActivity.formatCurrency(context, grandTotal)));

        document.add(table);
    }

    /**
     * A bold, boxed, centered cell on light gray with padding 8, used for the column titles of the
     * payment table.
     */
    public static PdfPCell headerCell(String content) {
        Font f = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 12);
        PdfPCell cell = new PdfPCell(new Phrase(content, f));
        cell.setBorder(Rectangle.BOX);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setPadding(8);
        cell.setBackgroundColor(BaseColor.LIGHT_GRAY);
        return cell;
    }

    /**
     * A plain, boxed, centered Helvetica 12 cell with padding 6, used for denomination, quantity
     * and amount values.
     */
    public static PdfPCell dataCell(String content) {
        Font f = FontFactory.getFont(FontFactory.HELVETICA, 12);
        PdfPCell cell = new PdfPCell(new Phrase(content, f));
        cell.setBorder(Rectangle.BOX);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setPadding(6);
        return cell;
    }

    /**
     * A boxed blank cell that fills the quantity column of rows that have no count.
     */
    public static PdfPCell emptyCell() {
        Font f = FontFactory.getFont(FontFactory.HELVETICA, 12);
        PdfPCell cell = new PdfPCell(new Phrase("", f));
        cell.setBorder(Rectangle.BOX);
        cell.setPadding(6);
        return cell;
    }

    /**
     * A shaded blank cell that fills the unused column of a total row, so it matches the gray of
     * the cells beside it.
     */
    public static PdfPCell emptyShadedCell() {
        Font f = FontFactory.getFont(FontFactory.HELVETICA, 12);
        PdfPCell cell = new PdfPCell(new Phrase("", f));
        cell.setBorder(Rectangle.BOX);
        cell.setPadding(6);
        cell.setBackgroundColor(BaseColor.LIGHT_GRAY);
        return cell;
    }

    /**
     * A bold, boxed, centered cell on light gray, used for the note-count and grand-total rows.
     */
    public static PdfPCell totalCell(String content) {
        Font f = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 12);
        PdfPCell cell = new PdfPCell(new Phrase(content, f));
        cell.setBorder(Rectangle.BOX);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setPadding(6);
        cell.setBackgroundColor(BaseColor.LIGHT_GRAY);
        return cell;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a section with all three fields missing adds
     * nothing, not even the title. Otherwise each non-empty field adds one label-and-value row to
     * a table at 60% of the page width.
     */
    public static void addPartyInfo(Document document, String name, String phone, String remarks)
            throws DocumentException {

        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(phone) && TextUtils.isEmpty(remarks)) {
            return;
        }

        Paragraph sectionTitle = new Paragraph("Transaction Information",
                FontFactory.getFont(FontFactory.HELVETICA_BOLD, 14));
        sectionTitle.setSpacingBefore(20);
        sectionTitle.setSpacingAfter(10);
        document.add(sectionTitle);

        PdfPTable infoTable = new PdfPTable(2);
        infoTable.setWidthPercentage(60);
        infoTable.setSpacingAfter(15);

        if (!TextUtils.isEmpty(name)) {
            infoTable.addCell(labelCell("Person Name:"));
            infoTable.addCell(labelCell(name));
        }

        if (!TextUtils.isEmpty(phone)) {
            infoTable.addCell(labelCell("Mobile Number:"));
            infoTable.addCell(labelCell(phone));
        }

        if (!TextUtils.isEmpty(remarks)) {
            infoTable.addCell(labelCell("Remarks:"));
            infoTable.addCell(labelCell(remarks));
        }

        document.add(infoTable);
    }
    /**
     * The blank paragraph plus the 20-point spacing before it pushes the centered 10-point footer
     * away from the last section.
     */
    public static void addFooter(Document document) throws DocumentException {
        document.add(new Paragraph("\n"));
        Paragraph footer = new Paragraph("Generated by Cashier - Sample Studio",
                FontFactory.getFont(FontFactory.HELVETICA, 10));
        footer.setAlignment(Element.ALIGN_CENTER);
        footer.setSpacingBefore(20);
        document.add(footer);
    }

    /**
     * The balance table appears only when tellerBalance is above 0. Difference = delivered total -
     * tellerBalance; for example, 1500 - 1400 gives an excess of 100, 1300 - 1400 gives a short of
     * 100, and exactly 0 prints "Balanced".
     */
    public void writeReceipt(Document document, ArrayList<Denomination> denominations,
                        double totalCash, double totalOnline, double tellerBalance,
                        String name, String phone, String remarks) throws DocumentException {

        Paragraph title = new Paragraph("TRANSACTION RECEIPT",
                FontFactory.getFont(FontFactory.HELVETICA_BOLD, 18));
        title.setAlignment(Element.ALIGN_CENTER);
        title.setSpacingAfter(20);
        document.add(title);

        // The date and time are taken when the PDF is written and are formatted in the device
        // locale, so they do not come from a stored transaction time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM d, yyyy", Locale.getDefault());
        String currentDate = dateFormat.format(new Date());
        Paragraph dateParagraph = new Paragraph("Date: " + currentDate,
                FontFactory.getFont(FontFactory.HELVETICA, 12));
        dateParagraph.setSpacingAfter(5);
        document.add(dateParagraph);

        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        String currentTime = timeFormat.format(new Date());
        Paragraph timeParagraph = new Paragraph("Time: " + currentTime,
                FontFactory.getFont(FontFactory.HELVETICA, 12));
        timeParagraph.setSpacingAfter(20);
        document.add(timeParagraph);
        // The payment table receives the same totalCash and totalOnline that feed the balance and
        // words below.
        addPaymentTable(document, denominations, totalCash, totalOnline);
        // addPaymentTable returns nothing, so the delivered total is summed again here from every
        // denomination subtotal plus cash and online.
        double totalDeliveryAmount = 0;
        if (denominations != null) {
            for (Denomination d : denominations) {
                totalDeliveryAmount += d.getSubtotal();
            }
        }
         totalDeliveryAmount = totalDeliveryAmount + totalCash + totalOnline;
         Context context = (Context) primary;
        if (tellerBalance > 0) {
            // Rounds to cents so that floating-point noise cannot tip the result. For example,
            // 1500.004 - 1400 gives 100.004, times 100 is 10000.4, which rounds to 10000 and gives
            // 100.0. A residue such as 1e-13 rounds to 0 and prints "Balanced".
            double difference = Math.round((totalDeliveryAmount - tellerBalance) * 100) / 100.0;
            PdfPTable balanceInfoTable = new PdfPTable(2);
            balanceInfoTable.setWidthPercentage(60);
            balanceInfoTable.setSpacingAfter(15);

            balanceInfoTable.addCell(labelCell("Teller Balance:"));
            balanceInfoTable.addCell(labelCell(SettingsActivity.formatCurrency(context, tellerBalance)));

            // Only the size of the difference is printed; the row label carries its sign.
            if (difference > 0) {

                balanceInfoTable.addCell(labelCell("Excess Balance:"));
                balanceInfoTable.addCell(labelCell(SettingsActivity.formatCurrency(context, Math.abs(difference))));
            } else if (difference < 0) {
                balanceInfoTable.addCell(labelCell("Short Balance:"));
                balanceInfoTable.addCell(labelCell(SettingsActivity.formatCurrency(context, Math.abs(difference))));
            } else {
                balanceInfoTable.addCell(labelCell("Balance Status:"));
                balanceInfoTable.addCell(labelCell("Balanced"));
            }

            document.add(balanceInfoTable);
        }
        Paragraph wordsLabel = new Paragraph("Amount in Words:",
                FontFactory.getFont(FontFactory.HELVETICA_BOLD, 12));
        wordsLabel.setSpacingBefore(15);
        wordsLabel.setSpacingAfter(5);
        document.add(wordsLabel);

        // The words describe the full delivered total, with cash and online included.
        String amountInWords = AmountInWords.amountInWords(context, totalDeliveryAmount);
        Paragraph wordsParagraph = new Paragraph(amountInWords,
                FontFactory.getFont(FontFactory.HELVETICA, 11));
        wordsParagraph.setSpacingAfter(20);
        document.add(wordsParagraph);

        // Party details and the footer always come last, after the amounts.
        addPartyInfo(document, name, phone, remarks);
        addFooter(document);

    }

    /**
     * Unlike writeReceipt, this method takes its cash, online, total and teller balance from the
     * stored Transaction and does not recompute the total from the denominations. The heading
     * comes from the cash_in or cash_out string resource and is upper-cased with toUpperCase,
     * which uses the default locale.
     */
    public void writeReport(Document document, Transaction transaction) throws DocumentException {


        Paragraph title = new Paragraph("TRANSACTION REPORT",
                FontFactory.getFont(FontFactory.HELVETICA_BOLD, 18));
        title.setAlignment(Element.ALIGN_CENTER);
        title.setSpacingAfter(20);
        document.add(title);

        String transactionType = transaction.isCashIn ?  ((Context) primary).getString(R.string.cash_in) :  ((Context) primary).getString(R.string.cash_out);
        Paragraph typeParagraph = new Paragraph(transactionType.toUpperCase(),
                FontFactory.getFont(FontFactory.HELVETICA_BOLD, 16));
        typeParagraph.setAlignment(Element.ALIGN_CENTER);
        typeParagraph.setSpacingAfter(10);
        document.add(typeParagraph);

        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM d, yyyy", Locale.getDefault());
        String currentDate = dateFormat.format(new Date());
        Paragraph dateParagraph = new Paragraph("Date: " + currentDate,
                FontFactory.getFont(FontFactory.HELVETICA, 12));
        dateParagraph.setSpacingAfter(5);
        document.add(dateParagraph);

        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        String currentTime = timeFormat.format(new Date());
        Paragraph timeParagraph = new Paragraph("Time: " + currentTime,
                FontFactory.getFont(FontFactory.HELVETICA, 12));
        timeParagraph.setSpacingAfter(20);
        document.add(timeParagraph);


        // Passing zero cash and zero online keeps the payment table to the note rows, so its grand
        // total equals the note sum alone. The stored manual amounts are shown in the separate
        // table below.
        addPaymentTable(document, transaction.denominations, 0, 0);

        double manualCash = transaction.cashAmount;
        double manualOnline = transaction.onlineAmount;
        double totalAmount = transaction.totalAmount;
        double tellerBalance = transaction.tellerBalance;
        Context context = (Context) primary;
        // The manual table appears only when at least one manual amount is positive. Its total row
        // shows transaction.totalAmount exactly as stored.
        if (manualCash > 0 || manualOnline > 0) {
            PdfPTable manualTable = new PdfPTable(2);
            manualTable.setWidthPercentage(60);
            manualTable.setSpacingAfter(15);

            if (manualCash > 0) {
                manualTable.addCell(labelCell("Cash Amount:"));
                manualTable.addCell(labelCell(SettingsActivity.formatCurrency(context, manualCash)));
            }

            if (manualOnline > 0) {
                manualTable.addCell(labelCell("Online Amount:"));
                manualTable.addCell(labelCell(SettingsActivity.formatCurrency(context, manualOnline)));
            }

            manualTable.addCell(boldLabelCell("Total Amount:"));
            manualTable.addCell(boldLabelCell(SettingsActivity.formatCurrency(context, totalAmount)));

            document.add(manualTable);
        }
        // The difference is measured against the stored totalAmount. For example, a total of 2000
        // with a teller balance of 2150 gives -150 and prints a short balance of 150.
        if (tellerBalance > 0) {
            // Same rule as the receipt: positive means excess, negative means short, and zero to
            // the cent means balanced. Nothing is shown when the teller balance is 0 or below.
            double difference = Math.round((totalAmount - tellerBalance) * 100) / 100.0;
            PdfPTable balanceInfoTable = new PdfPTable(2);
            balanceInfoTable.setWidthPercentage(60);
            balanceInfoTable.setSpacingAfter(15);

            balanceInfoTable.addCell(labelCell("Teller Balance:"));
            balanceInfoTable.addCell(labelCell(SettingsActivity.formatCurrency(context, tellerBalance)));

            if (difference > 0) {
                balanceInfoTable.addCell(labelCell("Excess Balance:"));
                balanceInfoTable.addCell(labelCell(SettingsActivity.formatCurrency(context, Math.abs(difference))));
            } else if (difference < 0) {
                balanceInfoTable.addCell(labelCell("Short Balance:"));
                balanceInfoTable.addCell(labelCell(SettingsActivity.formatCurrency(context, Math.abs(difference))));
            } else {
                balanceInfoTable.addCell(labelCell("Balance Status:"));
                balanceInfoTable.addCell(labelCell("Balanced"));
            }

            document.add(balanceInfoTable);
        }
        Paragraph wordsLabel = new Paragraph("Amount in Words:",
                FontFactory.getFont(FontFactory.HELVETICA_BOLD, 12));
        wordsLabel.setSpacingBefore(15);
        wordsLabel.setSpacingAfter(5);
        document.add(wordsLabel);

        // The words use the stored totalAmount, so they match the manual table's total rather than
        // the payment table's note sum.
        String amountInWords = AmountInWords.amountInWords(context, transaction.totalAmount);
        Paragraph wordsParagraph = new Paragraph(amountInWords,
                FontFactory.getFont(FontFactory.HELVETICA, 11));
        wordsParagraph.setSpacingAfter(20);
        document.add(wordsParagraph);

        // The transaction's note is printed under the "Remarks" label.
        addPartyInfo(document, transaction.personName, transaction.mobileNumber, transaction.note);
        addFooter(document);
    }

    /**
     * Same layout as labelCell but in bold, used for the total row of the manual-amount table.
     */
    public static PdfPCell boldLabelCell(String content) {
        Font f = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 12);
        PdfPCell cell = new PdfPCell(new Phrase(content, f));
        cell.setBorder(0);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setPadding(4);
        return cell;
    }


    /**
     * Uses the app-specific Documents folder on external storage. getExternalFilesDir returns null
     * when that storage is unavailable, and then so does this method. The result of mkdirs is not
     * checked, and the File returned is only a path; the file itself is not created here. Any
     * exception is logged and also returns null, so callers must check for null.
     */
    public File getExportFile(String filename) {
        try {
            File dir = ((Context) primary).getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
            if (dir == null) return null;
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return new File(dir, filename);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The authority is the package name plus ".fileprovider" and must match a FileProvider
     * declared by the app whose paths include the file; otherwise getUriForFile throws, and the
     * catch shows the error in a Toast.
     */
    public void shareFile(File file, String title) {
        Context context = (Context) primary;
        try {
            String authority = context.getPackageName() + ".fileprovider";
            Uri fileUri = FileProvider.getUriForFile(
                    context,
                    authority,
                    file
            );
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("application/pdf");
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            // Grants the receiving app read access to the content URI, since it cannot open the
            // app's private file path itself.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent chooser = Intent.createChooser(
                    shareIntent,
                    "Share PDF Report"
            );
            // FLAG_ACTIVITY_NEW_TASK lets the chooser start even when the stored context is not an
            // Activity.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(
                                context,
                                "Error sharing PDF: " + e.getMessage(),
                                Toast.LENGTH_LONG
                        ).show();
        }
    }
}

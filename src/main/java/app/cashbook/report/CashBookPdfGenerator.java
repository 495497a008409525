/*
 * Builds an A4 cash-book PDF in the app's external documents folder. generatePdf opens the
 * document and then calls addPeriodHeader, addSummaryTable and addTransactionTable, so the
 * sections appear in that order, followed by a centred footer. The opening balance passed to
 * generatePdf feeds both the summary's closing balance and the starting value of the table's
 * running balance. summarize builds totals in memory for callers that have no database summary.
 * The three date formats are instance fields shared by every call on this generator.
 */
package app.cashbook.report;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import app.welrora.data.DatabaseHelper;
import model.Transaction;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import velrozo.denocalc.SettingsActivity;

/**
 * Utility class for generating PDF reports of cash book transactions
 * Creates a professional PDF with summary, transaction table, and formatting
 */
public final class CashBookPdfGenerator {

    /**
     * Used to read the currency setting when formatting amounts and to find the output directory.
     */
    public final Context context;
    public final DatabaseHelper dbHelper;
    /**
     * Parses the stored "yyyy-MM-dd HH:mm:ss" date strings in formatDate. Report tasks also use it
     * to parse and re-format the start date.
     */
    public final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * Formats each row's timestamp to the minute in the transaction table.
     */
    public final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
    /**
     * Stamps report file names to the second, so each report run gets its own name.
     */
    public final SimpleDateFormat FILE_NAME_FORMAT = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
    public final ExecutorService executor;
    public final Handler mainHandler;
    /**
     * Constructor for CashBookPdfGenerator
     * @param context Application context for file operations
     */
    public CashBookPdfGenerator(Context context) {
        this.context = context;
        this.dbHelper = new DatabaseHelper(context);
        // A single-thread executor runs submitted work one task at a time, in the order it was
        // submitted.
        this.executor = Executors.newSingleThreadExecutor();
        // Bound to the main looper so background work can post dialog and toast updates back to
        // the UI thread.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    // Colors for PDF formatting
    public static final BaseColor HEADER_COLOR = BaseColor.LIGHT_GRAY;
    public static final BaseColor CASH_IN_COLOR = new BaseColor(220, 255, 220); // Light green
    public static final BaseColor CASH_OUT_COLOR = new BaseColor(255, 220, 220); // Light red

    /**
     * Totals are stored by this layout: cashIn holds cash in, cashOut cash out,
     * netBalance the net, and count covers both kinds. E.g. in 500 and out 200 gives 500, 200,
     * 300, count 2.
     */
    public static app.welrora.data.TransactionTotals summarize(List<Transaction> transactions) {
        app.welrora.data.TransactionTotals totals = new app.welrora.data.TransactionTotals();
        for (Transaction transaction : transactions) {
            if (transaction.isCashIn) {
                totals.cashIn += transaction.totalAmount;
            } else {
                totals.cashOut += transaction.totalAmount;
            }
            // Counted outside the if/else, so count equals the list size.
            totals.count++;
        }
        // The net is computed once after the loop from the two final sums.
        totals.netBalance = totals.cashIn - totals.cashOut;
        return totals;
    }

    /**
     * Lays out a two-column table with a grey header row, then one label/value row per figure.
     * Amounts are formatted with the user's currency setting. The period figures come from
     * summary, while the previous and closing balances also depend on openingBalance.
     */
    public final void addSummaryTable(Document document, app.welrora.data.TransactionTotals summary, double openingBalance) throws DocumentException {
        PdfPTable table = new PdfPTable(2);
        table.setWidthPercentage(100);
        table.setSpacingAfter(20);

        // Table headers
        PdfPCell headerCell = new PdfPCell(new Phrase("Summary", FontFactory.getFont(FontFactory.HELVETICA_BOLD, 12)));
        headerCell.setBackgroundColor(HEADER_COLOR);
        table.addCell(headerCell);
        
        headerCell = new PdfPCell(new Phrase("Amount", FontFactory.getFont(FontFactory.HELVETICA_BOLD, 12)));
        headerCell.setBackgroundColor(HEADER_COLOR);
        table.addCell(headerCell);

        // Summary rows
        table.addCell("Previous Balance");
        table.addCell(SettingsActivity.formatCurrency(context, openingBalance));
        
        table.addCell("Total Cash In");
        table.addCell(SettingsActivity.formatCurrency(context, summary.cashIn));
        
        table.addCell("Total Cash Out");
        table.addCell(SettingsActivity.formatCurrency(context, summary.cashOut));
        
        table.addCell("Net Balance (Period)");
        table.addCell(SettingsActivity.formatCurrency(context, summary.netBalance));
        
        // Closing balance is the opening balance plus the period net, e.g. opening 1000 with net
        // 300 gives 1300, shown in bold.
        double closingBalance = openingBalance + summary.netBalance;
        PdfPCell boldCell = new PdfPCell(new Phrase("Closing Balance", FontFactory.getFont(FontFactory.HELVETICA_BOLD, 12)));
        table.addCell(boldCell);
        boldCell = new PdfPCell(new Phrase(SettingsActivity.formatCurrency(context, closingBalance), FontFactory.getFont(FontFactory.HELVETICA_BOLD, 12)));
        table.addCell(boldCell);

        table.addCell("Total Transactions");
        table.addCell(String.valueOf(summary.count));

        document.add(table);
    }

    /**
     * Reduces a stored timestamp to its date, e.g. "2024-03-01 00:00:00" gives "01/03/2024". Any
     * string that fails to parse is returned unchanged.
     */
    public final String formatDate(String dateStr) {
        try {
            SimpleDateFormat inputFormat = DATE_TIME_FORMAT;
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            java.util.Date date = inputFormat.parse(dateStr);
            return outputFormat.format(date);
        } catch (Exception e) {
            return dateStr;
        }
    }

    public final void addPeriodHeader(Document document, String startDate, String endDate) throws DocumentException {
        Paragraph title = new Paragraph("Cash Book Report", FontFactory.getFont(FontFactory.HELVETICA_BOLD, 20));
        title.setAlignment(Paragraph.ALIGN_CENTER);
        document.add(title);
        
        String periodText;
        // A period line needs both dates; if either one is null the header reads "All
        // Transactions".
        if (startDate != null && endDate != null) {
            periodText = "From " + formatDate(startDate) + " to " + formatDate(endDate);
        } else {
            periodText = "All Transactions";
        }
        
        Paragraph period = new Paragraph(periodText, FontFactory.getFont(FontFactory.HELVETICA, 12));
        period.setAlignment(Paragraph.ALIGN_CENTER);
        period.setSpacingAfter(20);
        document.add(period);
    }

    /**
     * Shows one six-column row per transaction with a running balance that starts at
     * runningCashBalance, e.g. starting at 1000, cash in 200 then cash out 50 gives 1200 then
     * 1150. The balances therefore depend on the list being in time order. An empty list produces
     * a single message paragraph and no table.
     */
    public final void addTransactionTable(Document document, List<Transaction> transactions, double runningCashBalance) throws DocumentException {
        if (transactions.isEmpty()) {
            document.add(new Paragraph("No transactions found for the selected period."));
            return;
        }

        PdfPTable table = new PdfPTable(6);
        table.setWidthPercentage(100);
        
        // Set column widths
        float[] columnWidths = {2f, 1.5f, 1.5f, 1f, 1f, 1.5f};
        // Widths are relative, e.g. the date column takes 2 parts out of 8.5 in total.
        table.setWidths(columnWidths);

        // Table headers
        PdfPCell[] headers = {
            new PdfPCell(new Phrase("Date & Time", FontFactory.getFont(FontFactory.HELVETICA_BOLD, 10))),
            new PdfPCell(new Phrase("Person", FontFactory.getFont(FontFactory.HELVETICA_BOLD, 10))),
            new PdfPCell(new Phrase("Remarks", FontFactory.getFont(FontFactory.HELVETICA_BOLD, 10))),
            new PdfPCell(new Phrase("Cash In", FontFactory.getFont(FontFactory.HELVETICA_BOLD, 10))),
            new PdfPCell(new Phrase("Cash Out", FontFactory.getFont(FontFactory.HELVETICA_BOLD, 10))),
            new PdfPCell(new Phrase("Balance", FontFactory.getFont(FontFactory.HELVETICA_BOLD, 10)))
        };

        // Add headers
        for (PdfPCell header : headers) {
            header.setBackgroundColor(HEADER_COLOR);
            // The table fills cells left to right, six per row, so the headers form the first row
            // and each transaction must add exactly six cells in column order.
            table.addCell(header);
        }

        double currentRunningBalance = runningCashBalance;

        // Add transactions
        for (Transaction transaction : transactions) {
            if (transaction.isCashIn) {
                // The balance is updated before the cells are built, so the Balance column shows
                // the total after that row's transaction.
                currentRunningBalance += transaction.totalAmount;
            } else {
                currentRunningBalance -= transaction.totalAmount;
            }
            
            // Set background color based on transaction type
            BaseColor rowColor = transaction.isCashIn ? CASH_IN_COLOR : CASH_OUT_COLOR;
            
            // Row data
            PdfPCell cell = new PdfPCell(new Phrase(DATE_FORMAT.format(transaction.dateTime), FontFactory.getFont(FontFactory.HELVETICA, 9)));
            cell.setBackgroundColor(rowColor);
            table.addCell(cell);
            
            // A null or empty person name is shown as "-"; remarks are handled the same way just
            // below.
            String personStr = (transaction.personName != null && !transaction.personName.isEmpty()) ? transaction.personName : "-";
            cell = new PdfPCell(new Phrase(personStr, FontFactory.getFont(FontFactory.HELVETICA, 9)));
            cell.setBackgroundColor(rowColor);
            table.addCell(cell);
            
            String remarksStr = (transaction.note != null && !transaction.note.isEmpty()) ? transaction.note : "-";
            cell = new PdfPCell(new Phrase(remarksStr, FontFactory.getFont(FontFactory.HELVETICA, 9)));
            cell.setBackgroundColor(rowColor);
            table.addCell(cell);
            
            // The amount goes in either the Cash In or the Cash Out column depending on isCashIn,
            // and the other column shows "-".
            cell = new PdfPCell(new Phrase(transaction.isCashIn ? SettingsActivity.formatCurrency(context, transaction.totalAmount) : "-", FontFactory.getFont(FontFactory.HELVETICA, 9)));
            cell.setBackgroundColor(rowColor);
            table.addCell(cell);
            
            cell = new PdfPCell(new Phrase(!transaction.isCashIn ? SettingsActivity.formatCurrency(context, transaction.totalAmount) : "-", FontFactory.getFont(FontFactory.HELVETICA, 9)));
            cell.setBackgroundColor(rowColor);
            table.addCell(cell);
            
            cell = new PdfPCell(new Phrase(SettingsActivity.formatCurrency(context, currentRunningBalance), FontFactory.getFont(FontFactory.HELVETICA, 9)));
            cell.setBackgroundColor(rowColor);
            table.addCell(cell);
        }

        document.add(table);
    }

    /**
     * Returns the written file, or null after logging if any step throws. It reverses the caller's
     * transactions list in place before building the table.
     */
    public final File generatePdf(List<Transaction> transactions, app.welrora.data.TransactionTotals summary, double openingBalance, String startDate, String endDate) {
        try {
            // Create file name with timestamp
            String timeStamp = FILE_NAME_FORMAT.format(new java.util.Date());
            String fileName = "CashBook_Report_" + timeStamp + ".pdf";
            
            // Get directory for PDF files
            File pdfFile = new File(context.getExternalFilesDir(android.os.Environment.DIRECTORY_DOCUMENTS), fileName);
            
            // Create PDF document
            Document document = new Document(PageSize.A4);
            // The writer must be attached before open so that everything added afterwards streams
            // into pdfFile.
            PdfWriter.getInstance(document, new java.io.FileOutputStream(pdfFile));
            
            document.open();
            
            // Add header with period info
            addPeriodHeader(document, startDate, endDate);
            
            // Add summary table
            addSummaryTable(document, summary, openingBalance);
            
            // Add transaction table; both list sources are newest first, the running balance needs time order
            java.util.Collections.reverse(transactions);
            // The same opening balance seeds the running balance, so the last row's Balance equals
            // the summary's Closing Balance when the summary totals these same transactions.
            addTransactionTable(document, transactions, openingBalance);
            
            // Add footer
            document.add(new Paragraph("\n"));
            Paragraph footer = new Paragraph("Generated by Cashier - Sample Studio", FontFactory.getFont(FontFactory.HELVETICA, 10));
            footer.setAlignment(Paragraph.ALIGN_CENTER);
            footer.setSpacingBefore(20);
            document.add(footer);
            
            // Closing finishes the PDF. An exception before this point skips it and returns null.
            document.close();
            
            return pdfFile;
            
        } catch (Exception e) {
            android.util.Log.e("CashBookPdfGenerator", "Error creating PDF document", e);
            return null;
        }
    }
}

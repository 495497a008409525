/*
 * Builds a plain-text cash counter report from denomination counts plus cash, online and teller
 * amounts, then shares it through an Android send chooser. buildCashReport assembles the whole
 * text in one StringBuilder, formats every money value with formatMoney, and calls
 * appendOptionalLines for the person, mobile and remarks block. It then passes the finished text
 * to showAndShare, which calls shareText. The stored Context supplies localized labels, currency
 * formatting, toasts and the activity start.
 */
package app.report;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import app.cashbook.report.AmountInWords;
import model.Denomination;
import velrozo.denocalc.R;
import velrozo.denocalc.SettingsActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Builds and shares the cash counter report.
 */
public final class ReportExporter {

    /**
     * Used for every string resource, for currency formatting, for toasts and for starting the
     * chooser activity.
     */
    public final Context context;

    public ReportExporter(Context context, boolean z) {
        this.context = context;
    }


    /**
     * Formats through SettingsActivity.formatCurrency, then removes a trailing ".00" or ",00". For
     * example "1,250.00" becomes "1,250", while "12.50" is left unchanged.
     */
    public String formatMoney(double amount) {
        String formatted = SettingsActivity.formatCurrency(context, amount);
        if (formatted.endsWith(".00") || formatted.endsWith(",00")) {
            return formatted.substring(0, formatted.length() - 3);
        }
        return formatted;
    }

    public void appendOptionalLines(StringBuilder builder, String personName, String mobileNumber, String remarks) {
      // TextUtils.isEmpty treats null and "" alike, so when all three values are blank the section
      // header is omitted entirely.
      if (TextUtils.isEmpty(personName) && TextUtils.isEmpty(mobileNumber) && TextUtils.isEmpty(remarks)) {
        return;
      }
      builder.append("---------------------------------------\n");
      builder.append(context.getString(R.string.transaction_info)).append(":\n");
      builder.append("---------------------------------------\n");
      if (!TextUtils.isEmpty(personName)) {
        // The %-20s pattern pads each label to 20 characters so the colons line up with the
        // report's other label lines.
        builder.append(String.format("%-20s: %s\n", context.getString(R.string.person_name), personName));
      }
      if (!TextUtils.isEmpty(mobileNumber)) {
        builder.append(String.format("%-20s: %s\n", context.getString(R.string.mobile_number), mobileNumber));
      }
      if (!TextUtils.isEmpty(remarks)) {
        builder.append(String.format("%-20s: %s\n",
          context.getString(R.string.remarks), remarks));
      }
    }

    public void buildCashReport(ArrayList<Denomination> denominations, double cashAmount,
                              double onlineAmount, double tellerBalance,
                              String personName, String mobileNumber, String remarks) {
      StringBuilder report = new StringBuilder("***************************************\n          CASH COUNTER REPORT          \n***************************************\n\n");

      report.append(context.getString(R.string.cash_counter).toUpperCase()).append("\n");

      String dateLabel=context.getString(R.string.date_label);
      // Date and time use the device default locale and come from two separate Date instances.
      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
      String formattedDate = dateFormat.format(new Date());
      report.append(dateLabel).append(": ").append(formattedDate).append("\n");

      String timeLabel=context.getString(R.string.time_label);
      SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
      String formattedTime = timeFormat.format(new Date());
      report.append(timeLabel).append(": ").append(formattedTime).append("\n\n");

      report.append("---------------------------------------\n");
      report.append(context.getString(R.string.denominations)).append(":\n");
      report.append("---------------------------------------\n");

      int totalNotes = 0;
      double totalNoteValue = 0;
      boolean hasNotes = false;
      // Only denominations with a positive count are listed and added to the totals. For example,
      // a "500" entry with count 3 prints "500 x 3 = 1,500" and adds 3 notes and 1500 to the
      // totals.
      for (Denomination denomination : denominations) {
        if (denomination.count > 0) {
          hasNotes = true;
          String formattedAmount = formatMoney(denomination.getSubtotal());
          report.append(String.format("%-15s x %-5d = %s\n", denomination.name, denomination.count, formattedAmount));
          totalNotes += denomination.count;
          totalNoteValue += denomination.getSubtotal();
        }
      }

      // Prints a placeholder line when no denomination had a positive count, so the section is
      // never empty.
      if (!hasNotes) {
        report.append(context.getString(R.string.no_denominations)).append("\n");
      }
      report.append("---------------------------------------\n\n");

      // Cash and online amounts are printed only when positive, but they still enter
      // calculatedTotal below either way.
      if (cashAmount > 0) {
        report.append(String.format("%-20s: %s\n", context.getString(R.string.cash_amount), formatMoney(cashAmount)));
      }
      if (onlineAmount > 0) {
        report.append(String.format("%-20s: %s\n", context.getString(R.string.online_amount), formatMoney(onlineAmount)));
      }

      // For example, notes worth 1500 plus cash 200 plus online 300 give a total of 2000.
      double calculatedTotal = totalNoteValue + cashAmount + onlineAmount;
      report.append("\n---------------------------------------\n");
      report.append(String.format("%-20s: %d\n", context.getString(R.string.total_notes), totalNotes));
      report.append(String.format("%-20s: %s\n", context.getString(R.string.total_amount), formatMoney(calculatedTotal)));
      report.append("---------------------------------------\n\n");

      // The teller comparison section appears only when a positive teller balance was entered.
      if (tellerBalance > 0) {
        // Rounding to two decimals stops floating-point residue from turning an exact match into a
        // tiny excess or short. For example, 2000 - 1999.5 gives 0.5, so an excess of 0.5 is
        // printed; a result of exactly 0 prints the balanced line.
        double difference = Math.round((calculatedTotal - tellerBalance) * 100) / 100.0;
        report.append(String.format("%-20s: %s\n", context.getString(R.string.teller_balance), formatMoney(tellerBalance)));
        if (difference > 0) {
          report.append(String.format("%-20s: %s\n", context.getString(R.string.excess_amount), formatMoney(Math.abs(difference))));
        } else if (difference < 0) {
          report.append(String.format("%-20s: %s\n", context.getString(R.string.short_amount), formatMoney(Math.abs(difference))));
        } else {
          report.append(String.format("%-20s: %s\n", context.getString(R.string.balance), context.getString(R.string.balanced)));
        }
        report.append("\n");
      }

      // The words come from the same calculatedTotal as the printed total amount, so the two
      // always agree.
      report.append("Amount in Words").append(": ").append(AmountInWords.amountInWords(context, calculatedTotal)).append("\n");

      // The optional transaction block is placed after the amount in words and before the footer.
      appendOptionalLines(report, personName, mobileNumber, remarks);
      report.append("\n***************************************\n")
        .append("          END OF REPORT                \n").append("***************************************\n");
      final String shareTitle =context.getString(R.string.cash_counter_report);
      showAndShare(report.toString(), shareTitle);
    }


    /**
     * Opens a chooser to share text with the given subject.
     * @param textToShare The text to be shared.
     * @param subject The subject of the shared text.
     */
    public void shareText(String textToShare, String subject) {
      // ACTION_SEND with a text/plain type lets any app that accepts plain text receive the
      // subject and body.
      Intent sendIntent = new Intent(Intent.ACTION_SEND);
      sendIntent.setType("text/plain");
      sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
      sendIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
      // Wrapping the intent in a chooser shows the app picker titled with the share_via string.
      Intent shareIntent = Intent.createChooser(sendIntent, context.getString(R.string.share_via));
      context.startActivity(shareIntent);
    }

  /**
     * Shares the report text. In PDF mode a toast first explains where PDF generation is available.
     */
    public void showAndShare(String reportText, String shareTitle) {
        // Only ordinals 0 and 1 share anything. Any other value leaves the report unshared.
        // The mode is 0: the text is shared alone.
        switch (0) {

            case 0:// Only Share Text
                shareText(reportText, shareTitle);
                break;

            case 1: // Show a PDF hint, then share the text
                final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
                String toastMessage;

                // The share title only selects which toast message is shown; both branches share
                // the same text afterwards.
                if (shareTitle.contains("Transaction Report")) {
                    toastMessage = "PDF generation for saved transactions available from Transaction Detail screen";
                    Toast.makeText(context, toastMessage, Toast.LENGTH_LONG).show();
                    shareText(reportText, shareTitle);
                } else {
                    toastMessage = "PDF generation requires using the dedicated PDF generator with original data";
                    Toast.makeText(context, toastMessage, Toast.LENGTH_LONG).show();
                    shareText(reportText, shareTitle);
                }
                break;
        }
    }
}

package app.report;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import app.cashbook.report.AmountInWords;
import model.Denomination;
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
     * Keeps the context exactly as passed, so an Activity passed here stays referenced for the
     * life of this object.
     */
    public final Context context;

    public ReportExporter(Context context, boolean z) {
        this.context = context;
    }


    public String formatMoney(double amount) {
        String formatted = SettingsActivity.formatCurrency(context, amount);
        // Whole amounts drop their zero fraction, e.g. "1,500.00" becomes "1,500" and "1.500,00"
        // becomes "1.500". A nonzero fraction such as ".50" is kept.
        if (formatted.endsWith(".00") || formatted.endsWith(",00")) {
            return formatted.substring(0, formatted.length() - 3);
        }
        return formatted;
    }

    public void appendOptionalLines(StringBuilder builder, String str, String str2, String str3) {
      // The section, header included, is written only when at least one of the three values is
      // non-empty. Each line below is likewise skipped when its value is empty.
      if (TextUtils.isEmpty(str) && TextUtils.isEmpty(str2) && TextUtils.isEmpty(str3)) {
        return;
      }
      builder.append("---------------------------------------\n");
      String label = context.getString(2131821057);
      builder.append(label).append(":\n");
      builder.append("---------------------------------------\n");
      if (!TextUtils.isEmpty(str)) {
        // The label is left-aligned and padded to 20 characters so the colons line up with the
        // other report lines.
        builder.append(String.format("%-20s: %s\n", context.getString(2131820934), str));
      }
      if (!TextUtils.isEmpty(str2)) {
        builder.append(String.format("%-20s: %s\n", context.getString(2131820825), str2));
      }
      if (!TextUtils.isEmpty(str3)) {
        builder.append(String.format("%-20s: %s\n",
          context.getString(2131820957), str3));
      }
    }

    public void buildCashReport(ArrayList<Denomination> tile, double sheetty,
                              double changeMoney, double totalCents,
                              String densityw, String string, String event) {
      StringBuilder reply = new StringBuilder("***************************************\n          CASH COUNTER REPORT          \n***************************************\n\n");

      String label1=context.getString(2131820631).toUpperCase();
      reply.append(label1).append("\n");

      String label2=context.getString(2131820685);
      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
      String formattedDate = dateFormat.format(new Date());
      reply.append(label2).append(": ").append(formattedDate).append("\n");

      String label3=context.getString(2131821038);
      SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
      String formattedTime = timeFormat.format(new Date());
      reply.append(label3).append(": ").append(formattedTime).append("\n\n");

      reply.append("---------------------------------------\n");
      String label4 =context.getString(2131820694);
      reply.append(label4).append(":\n");
      reply.append("---------------------------------------\n");

      int totalNotes = 0;
      double totalNoteValue = 0;
      boolean hasNotes = false;
      // Only denominations with a positive count are listed and summed. If none qualify, the
      // fallback line below is printed instead.
      for (Denomination denomination : tile) {
        if (denomination.count > 0) {
          hasNotes = true;
          String formattedAmount = formatMoney(denomination.getSubtotal());
          // Label padded to 15 characters and count to 5, so the rows form columns.
          reply.append(String.format("%-15s x %-5d = %s\n", denomination.name, denomination.count, formattedAmount));
          totalNotes += denomination.count;
          totalNoteValue += denomination.getSubtotal();
        }
      }

      if (!hasNotes) {
        reply.append(context.getString(2131820895)).append("\n");
      }
      reply.append("---------------------------------------\n\n");

      // Zero or negative values get no line of their own, but they are still added into the total
      // below.
      if (sheetty > 0) {
        reply.append(String.format("%-20s: %s\n", context.getString(2131820629), formatMoney(sheetty)));
      }
      if (changeMoney > 0) {
        reply.append(String.format("%-20s: %s\n", context.getString(2131820922), formatMoney(changeMoney)));
      }

      // Example: notes 1,200 + 250 + 50 gives a total of 1,500.
      double calculatedTotal = totalNoteValue + sheetty + changeMoney;
      reply.append("\n---------------------------------------\n");
      reply.append(String.format("%-20s: %d\n", context.getString(2131821049), totalNotes));
      reply.append(String.format("%-20s: %s\n", context.getString(2131821044), formatMoney(calculatedTotal)));
      reply.append("---------------------------------------\n\n");

      // The comparison block appears only when the expected amount is positive. Example: a total
      // of 1,500 against 1,450 expected gives a difference of 50, printed as a positive amount
      // under the first label.
      if (totalCents > 0) {
        double difference = Math.round((calculatedTotal - totalCents) * 100) / 100.0;
        reply.append(String.format("%-20s: %s\n", context.getString(2131821026), formatMoney(totalCents)));
        if (difference > 0) {
          reply.append(String.format("%-20s: %s\n", context.getString(2131820721), formatMoney(Math.abs(difference))));
        } else if (difference < 0) {
          reply.append(String.format("%-20s: %s\n", context.getString(2131820999), formatMoney(Math.abs(difference))));
        } else {
          String status1=context.getString(2131820593);
          String label5 =context.getString(2131820594);
          reply.append(String.format("%-20s: %s\n", status1, label5));
        }
        reply.append("\n");
      }

      // Spells out the combined total, not the expected amount.
      reply.append("Amount in Words").append(": ").append(AmountInWords.amountInWords(context, calculatedTotal)).append("\n");

      appendOptionalLines(reply, densityw, string, event);
      reply.append("\n***************************************\n")
        .append("          END OF REPORT                \n").append("***************************************\n");
      final String shareTitle =context.getString(2131820632);
      showAndShare(reply.toString(), shareTitle);
    }


    /**
     * Opens a chooser to share text with the given subject.
     * @param textToShare The text to be shared.
     * @param app The subject of the shared text.
     */
    public void shareText(String textToShare, String app) {
      Intent sendIntent = new Intent(Intent.ACTION_SEND);
      sendIntent.setType("text/plain");
      sendIntent.putExtra(Intent.EXTRA_SUBJECT, app);
      sendIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
      String share=context. getString(2131820990);
      Intent shareIntent = Intent.createChooser(sendIntent, share);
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

                // Both branches share the same text and differ only in the toast, which is chosen
                // by whether the title contains "Transaction Report".
                if (shareTitle.contains("Transaction Report")) {
                    toastMessage = "PDF generation for saved transactions available from Transaction Detail screen";
                    // Toast.makeText needs a thread with a Looper, so this path must run on such a
                    // thread.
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

/*
 * Handles the buttons of TransactionCompleteActivity according to the mode. Mode 0 builds a
 * plain-text summary of activity.transactionData and opens a share chooser. Mode 1 opens
 * TransactionDetailActivity for the transaction's id. Any other mode shows the
 * "transaction_complete" interstitial through the shared InterstitialAdManager, with a
 * TransactionCompleteAdListener whose close and failure callbacks both finish the activity. Modes
 * 0 and 1 do nothing while no transaction has been loaded.
 */
package listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Locale;

import ads.InterstitialAdManager;
import model.Denomination;
import velrozo.denocalc.R;
import velrozo.denocalc.SettingsActivity;
import velrozo.denocalc.TransactionCompleteActivity;
import velrozo.denocalc.TransactionDetailActivity;

public final class TransactionCompleteClickListener
        implements View.OnClickListener {

    /**
     * Fixed at construction; 0 is share, 1 is details, and any other value is leave through the
     * interstitial.
     */
    public final int mode;
    public final TransactionCompleteActivity activity;

    public TransactionCompleteClickListener(TransactionCompleteActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                if (activity.transactionData != null) {
                    // Any exception while building the text or starting the chooser is caught and
                    // shown as a short error toast instead of crashing the click.
                    try {
                        StringBuilder shareText = new StringBuilder();
                        shareText.append(activity.getString(R.string.transaction_report_title)).append("\n\n");
                        shareText.append(activity.getString(R.string.type_label)).append(": ");
                        shareText.append(activity.transactionData.isCashIn ? activity.getString(R.string.cash_in) : activity.getString(R.string.cash_out)).append("\n");
                        shareText.append(activity.getString(R.string.date_label)).append(": ");
                        // A new formatter is made on each click; the pattern gives the day, the
                        // short month name and the year, then 12-hour time with seconds and an
                        // AM/PM marker. A null dateTime throws and ends in the error toast.
                        shareText.append(new SimpleDateFormat("dd MMM yyyy, 'at' hh:mm:ss a", Locale.getDefault())
                                .format(activity.transactionData.dateTime)).append("\n");
                        shareText.append(activity.getString(R.string.amount_label)).append(": ");
                        shareText.append(SettingsActivity.formatCurrency(activity, activity.transactionData.totalAmount)).append("\n\n");
                        // When denominations exist, cash received is shown as the sum of their
                        // getSubtotal() values instead of the stored cashAmount field. Example:
                        // totals 1000 and 100 give 1100.
                        boolean hasDenominations = activity.transactionData.denominations != null &&
                                !activity.transactionData.denominations.isEmpty();
                        shareText.append(activity.getString(R.string.cash_details)).append(":\n");
                        // With denominations, for example 500 x 2 and 100 x 1, the received line
                        // shows 1100; without any, it falls back to cashAmount.
                        if (hasDenominations) {
                            double totalCash = 0;
                            if (activity.transactionData.denominations != null) {
                                for (Denomination denom :
                                        activity.transactionData.denominations) {
                                    totalCash += denom.getSubtotal();
                                }
                            }
                            shareText.append(activity.getString(R.string.cash_received)).append(": ");
                            shareText.append(SettingsActivity.formatCurrency(activity, totalCash)).append("\n");
                        } else {
                            shareText.append(activity.getString(R.string.cash_received)).append(": ");
                            shareText.append(SettingsActivity.formatCurrency(activity, activity.transactionData.cashAmount)).append("\n");
                        }
                        // The change-returned line is filled from the onlineAmount field.
                        shareText.append(activity.getString(R.string.change_returned)).append(": ");
                        shareText.append(SettingsActivity.formatCurrency(activity, activity.transactionData.onlineAmount)).append("\n\n");
                        String partyName = activity.transactionData.personName;
                        String partyContact = activity.transactionData.mobileNumber;
                        // The name and contact lines are added only when non-null and non-empty;
                        // the blank line after them is always added.
                        if (partyName != null && !partyName.isEmpty()) {
                            shareText.append(activity.getString(R.string.details_party_label)).append(": ");
                            shareText.append(partyName).append("\n");
                        }
                        if (partyContact != null && !partyContact.isEmpty()) {
                            shareText.append(activity.getString(R.string.contact_label)).append(": ");
                            shareText.append(partyContact).append("\n");
                        }
                        shareText.append("\n");
                        String notes = activity.transactionData.note;
                        // The note is shown under the tag label, followed by a blank line.
                        if (notes != null && !notes.isEmpty()) {
                            shareText.append(activity.getString(R.string.tag_label)).append(": ");
                            shareText.append(notes).append("\n\n");
                        }
                        // Every denomination is listed, zero counts included, as value x count =
                        // subtotal. For example 500 x 3 and 100 x 2 give lines with subtotals 1500
                        // and 200, and a total note count of 5.
                        if (hasDenominations) {
                            shareText.append(activity.getString(R.string.denominations)).append(" ");
                            shareText.append(activity.getString(R.string.details)).append(":\n");
                            int totalNotes = 0;
                            for (Denomination denom :
                                    activity.transactionData.denominations) {
                                shareText.append(SettingsActivity.formatCurrency(activity, denom.value)).append(" x ");
                                shareText.append(denom.count).append(" = ");
                                shareText.append(SettingsActivity.formatCurrency(activity, denom.getSubtotal())).append("\n");
                                totalNotes += denom.count;
                            }
                            shareText.append(activity.getString(R.string.total_notes)).append(": ");
                            shareText.append(totalNotes).append("\n");
                        }
                        // A plain-text ACTION_SEND wrapped in a chooser lets the user pick any app
                        // that accepts text; the subject and the body are sent as separate extras.
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                                activity.getString(R.string.cash_summary));
                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText.toString());
                        activity.startActivity(Intent.createChooser(shareIntent,
                                activity.getString(R.string.share_transaction)));
                    } catch (Exception e) {
                        Toast.makeText(activity, R.string.error_occurred, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 1:
                if (activity.transactionData != null) {
                    Intent detailIntent = new Intent(activity, TransactionDetailActivity.class);
                    // Only the id is passed; the detail screen has to load the transaction again
                    // from the "extra_transaction_id" extra.
                    detailIntent.putExtra("extra_transaction_id", activity.transactionData.id);
                    activity.startActivity(detailIntent);
                }
                break;
            default:
                // The shared singleton is given this activity before the show call; since both the
                // close and the failure callback finish the activity, the screen is left whether
                // or not an ad is shown.
                InterstitialAdManager adManager = InterstitialAdManager.getInstance();
                adManager.attach(activity);
                adManager.showInterstitial("transaction_complete", new TransactionCompleteAdListener(activity));
        }
    }
}

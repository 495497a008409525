/*
 * Runs on the UI thread after TransactionCompleteAdListener has received the loaded transaction.
 * Mode 0 fills the views of TransactionCompleteActivity from transactionData: the formatted total,
 * the cash-in or cash-out label, the arrow icon, a date-and-time line, and the party name with its
 * initials and contact, using placeholders when these are missing. Any other mode is used for a
 * null result; it shows an error toast and finishes the activity. Each view is null-checked on its
 * own, and an exception while filling is logged instead of thrown.
 */
package listeners;

import android.util.Log;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import velrozo.denocalc.R;
import velrozo.denocalc.SettingsActivity;
import velrozo.denocalc.TransactionCompleteActivity;

public final class UpdateDetailsRunnable
        implements Runnable {

    /**
     * 0 fills the views from the stored transaction; any other value reports an error and closes
     * the screen.
     */
    public final int mode;
    public final TransactionCompleteAdListener parent;

    public UpdateDetailsRunnable(
            TransactionCompleteAdListener listener, int mode) {
        this.mode = mode;
        this.parent = listener;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                TransactionCompleteActivity activity = parent.activity;
                // The state is checked again because the runnable may run after the activity has
                // started finishing; with no transaction stored, nothing is changed.
                if (!activity.isFinishing() && !activity.isDestroyed() &&
                        activity.transactionData != null &&
                        !activity.isFinishing() && !activity.isDestroyed()) {
                    try {
                        String formattedAmount = SettingsActivity.formatCurrency(activity, activity.transactionData.totalAmount);
                        if (activity.primaryText != null) {
                            activity.primaryText.setText(formattedAmount);
                        }
                        String typeText = activity.transactionData.isCashIn ?
                                activity.getString(R.string.cash_in) : activity.getString(R.string.cash_out);
                        if (activity.secondaryText != null) {
                            activity.secondaryText.setText(typeText);
                        }
                        // Cash in shows the up arrow and cash out shows the down arrow; the
                        // background is made transparent in both cases.
                        if (activity.iconImage != null) {
                            if (activity.transactionData.isCashIn) {
                                activity.iconImage.setImageResource(R.drawable.ic_arrow_up);
                                activity.iconImage.setBackgroundColor(activity.getResources().
                                        getColor(android.R.color.transparent));
                            } else {
                                activity.iconImage.setImageResource(R.drawable.ic_arrow_down);
                                activity.iconImage.setBackgroundColor(activity.getResources().
                                        getColor(android.R.color.transparent));
                            }
                        }
                        Date transactionDate = activity.transactionData.dateTime;
                        // The date and the time come from two formatters joined by " at ", with
                        // the time in 12-hour form plus an AM/PM marker; a null date leaves
                        // labelText unchanged.
                        if (transactionDate != null && activity.labelText != null) {
                            SimpleDateFormat dateFormat =
                                    new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                            SimpleDateFormat timeFormat =
                                    new SimpleDateFormat("hh:mm a", Locale.getDefault());
                            String dateStr = dateFormat.format(transactionDate);
                            String timeStr = timeFormat.format(transactionDate);
                            activity.labelText.setText(dateStr + " at " + timeStr);
                        }
                        String partyName = activity.transactionData.personName;
                        String partyContact = activity.transactionData.mobileNumber;
                        if (activity.valueText != null) {
                            // A non-empty name fills both the name and the initials from
                            // getInitials; otherwise the name shows the na string and the initials
                            // show "?".
                            if (partyName != null && !partyName.isEmpty()) {
                                activity.valueText.setText(partyName);
                                String initials = TransactionCompleteActivity.getInitials(partyName);
                                if (activity.referenceText != null) {
                                    activity.referenceText.setText(initials);
                                }
                            } else {
                                activity.valueText.setText(activity.getString(R.string.na));
                                if (activity.referenceText != null) {
                                    activity.referenceText.setText("?");
                                }
                            }
                        }
                        if (activity.dateText != null) {
                            // dateText is filled with the contact number, not a date, and falls
                            // back to the na string when the contact is missing.
                            if (partyContact != null && !partyContact.isEmpty()) {
                                activity.dateText.setText(partyContact);
                            } else {
                                activity.dateText.setText(activity.getString(R.string.na));
                            }
                        }
                    } catch (Exception e) {
                        // Views set before the failure keep their new values; the rest keep
                        // whatever they showed before.
                        Log.e("TxnCompleteActivity", "Error updating UI with transaction details", e);
                    }
                }
                break;
            default:
                activity = parent.activity;
                // The toast and finish only happen while the activity is still alive, so a screen
                // that is already closing is left alone.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    Toast.makeText(activity, R.string.error_occurred, Toast.LENGTH_SHORT).show();
                    activity.finish();
                }
        }
    }
}

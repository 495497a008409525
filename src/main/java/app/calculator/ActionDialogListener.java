/*
 * Dialog button handler whose mode picks the action: open this app's settings page, request the
 * contacts permission, show a denial toast, clear the fragment, or build a cash counter report.
 * The report path reads six input fields and parses the three amounts with a zero fallback. It
 * then uses the clicked item index to choose between a report built on the calling thread and a
 * PDF built on a new thread behind a progress dialog.
 */
package app.calculator;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

import app.cashbook.report.WelroRaReportTask;
import app.report.ReportExporter;
import app.report2.PdfReportWriter;
import velrozo.denocalc.R;
import androidx.appcompat.app.AlertDialog;

public final class ActionDialogListener implements DialogInterface.OnClickListener {
    public final WelroRaFragment fragment;
    public final int mode;
    public ActionDialogListener(WelroRaFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                // The UI modes return early when getContext() is null or isAdded() is false, so a
                // click after the fragment has gone does nothing.
                if (fragment.getContext() == null || !fragment.isAdded()) {
                    return;
                }

                try {
                    // Open app settings so user can manually grant permission
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The package: scheme URI names this app, so the details screen opens for it
                    // and not the general settings list.
                    Uri uri = Uri.parse("package:" + fragment.requireContext().getPackageName());
                    intent.setData(uri);
                    fragment.startActivity(intent);
                } catch (Exception e) {
                    // A failure to start the settings screen is only logged, with no message
                    // shown.
                    Log.e("WelroRaFragment", "Error opening app settings", e);
                }
                break;
            case 1:
                if (!fragment.isAdded() || fragment.getContext() == null) {
                    return;
                }

                // Explicitly request permission
                String[] permissions = {"android.permission.READ_CONTACTS"};
                // The result comes back to this fragment's onRequestPermissionsResult with request
                // code 100.
                fragment.requestPermissions(permissions, 100);
                break;
            case 2:
                if (fragment.getContext() == null || !fragment.isAdded()) {
                    return;
                }

                Toast.makeText(fragment.requireContext(), R.string.contacts_permission_denied, Toast.LENGTH_SHORT).show();
                break;
            // Mode 3 hands straight to clearAll() with no lifecycle check of its own.
            case 3:
                fragment.clearAll();
                break;
            default:
                WelroRaFragment fr = fragment;
                // Get text values from input fields (ensure empty fields are treated as 0)
                String cashText = fr.cashAmountInput.getText().toString().trim();
                String onlineText = fr.onlineAmountInput.getText().toString().trim();
                String receivedText = fr.receivedAmountInput.getText().toString().trim();
                String customerText = fr.contactNameInput.getText().toString().trim();
                String referenceText = fr.referenceInput.getText().toString().trim();
                // The bill note is read from customerNameInput, while the customer text comes from
                // contactNameInput.
                String billNoteText = fr.customerNameInput.getText().toString().trim();

                // Parse values, defaulting to 0 for empty values
                double cashAmount = 0.0;
                // Each amount is trimmed first, so " 50 " gives 50.0; an empty field skips parsing
                // and text such as "abc" is caught, both leaving 0.0. The same pattern repeats for
                // the online and received amounts.
                try {
                    if (!TextUtils.isEmpty(cashText)) {
                        cashAmount = Double.parseDouble(cashText);
                    }
                } catch (NumberFormatException e) {
                    cashAmount = 0.0;
                }

                double onlineAmount = 0.0;
                try {
                    if (!TextUtils.isEmpty(onlineText)) {
                        onlineAmount = Double.parseDouble(onlineText);
                    }
                } catch (NumberFormatException e) {
                    onlineAmount = 0.0;
                }

                double receivedAmount = 0.0;
                try {
                    if (!TextUtils.isEmpty(receivedText)) {
                        receivedAmount = Double.parseDouble(receivedText);
                    }
                } catch (NumberFormatException e) {
                    receivedAmount = 0.0;
                }

                // Get denominations
                ArrayList denominations = fr.denominations;

                // Generate report based on selection
                try {
                    // which is the chosen list item: 0 builds the cash report directly on this
                    // thread, and any other index builds a PDF on a new thread, after a progress
                    // dialog is shown here on the UI thread and handed to the task with the
                    // writer, a copied list and the parsed values.
                    if (which == 0) {
                        // The exporter gets a new list holding the same elements, so it cannot
                        // change fragment.denominations through it.
                        new ReportExporter(fr.getContext(), false)
                                .buildCashReport(new ArrayList<>(denominations), cashAmount,
                                onlineAmount, receivedAmount, customerText, referenceText, billNoteText);
                    }
                    else {
                        // PDF report - Generate in background
                        PdfReportWriter writer = new PdfReportWriter(fragment.getContext(), 6);

                        // Copy the list for the background task
                        ArrayList reportList = new ArrayList<>(denominations);
                        // Show progress dialog
                        AlertDialog progressDialog = writer.showProgressDialog("Generating Cash Counter Report...");

                        // Run in background thread
                        new Thread(new WelroRaReportTask(writer, progressDialog, reportList, cashAmount,
                                onlineAmount, receivedAmount, customerText, referenceText, billNoteText)).start();

                    }
                } catch (Exception e) {
                    // Only exceptions raised while building the cash report or starting the PDF
                    // thread reach this catch; anything thrown later inside the background task
                    // does not.
                    Log.e("WelroRaFragment", "Error generating report", e);
                    // getMessage() may be null, in which case the toast reads "Error generating
                    // report: null".
                    Toast.makeText(fragment.getContext(), "Error generating report: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}

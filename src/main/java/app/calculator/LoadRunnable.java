package app.calculator;

import android.content.pm.PackageManager;
import android.util.Log;

import app.welrora.data.DatabaseHelper;
import app.welrora.data.LoadDenominationsTask;
import app.database.task.InputAdapter;
import androidx.core.content.ContextCompat;

/**
 * Runnable for the cash counter by mode: 0 shows cached denominations, 1 reposts mode 2, 2 sets up
 * name autocomplete once, anything else checks the denomination structure in the background.
 */
public final class LoadRunnable implements Runnable {
    public final WelroRaFragment fragment;
    public final int mode;
    public LoadRunnable(WelroRaFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                if (fragment.isAdded() && fragment.denominations != null) {
                    // Copy cached denominations to fragment's list
                    fragment.denominations.clear();
                    // The list is cleared and refilled in place, so an existing adapter keeps
                    // pointing at the same list object.
                    fragment.denominations.addAll(WelroRaFragment.cachedDenominations);

                    // Create or update adapter
                    if (fragment.denominationAdapter == null && fragment.denominationList != null) {
                        // The adapter is created only once the list view exists. Later runs just
                        // call notifyDataSetChanged() on the existing one.
                        fragment.denominationAdapter = new InputAdapter(fragment.denominations, fragment);
                        fragment.denominationList.setAdapter(fragment.denominationAdapter);
                    } else if (fragment.denominationAdapter != null) {
                        fragment.denominationAdapter.notifyDataSetChanged();
                    }

                    fragment.recalculateTotals();

                    fragment.denominationsLoaded = true;
                }
                break;
            case 1:
                if (fragment.isAdded()) {
                    // Mode 1 only defers mode 2 to the main handler.
                    fragment.mainHandler.post(new LoadRunnable(fragment, 2));
                }
                break;
            case 2:
                // Setting contactsSetupDone at the end makes this body run once. The flag is set
                // even when the getContext(), isAdded() or input check fails, so setup is never
                // retried.
                if (fragment.isAdded() && !fragment.contactsSetupDone) {
                    // Set up contacts autocomplete if permission is granted
                    if (fragment.getContext() != null && fragment.isAdded() && fragment.contactNameInput != null) {
                        try {
                            // Only set up contacts autocomplete if permission is already granted
                            if (ContextCompat.checkSelfPermission(fragment.requireContext(), android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                                fragment.setupContactsAutocomplete();
                            } else {
                                // Watch focus on the name field while the permission is missing
                                fragment.contactNameInput.setOnFocusChangeListener(new ContactFocusListener(fragment, 0));

                                // Set up basic autocomplete for customer name field
                                fragment.setupBasicAutocomplete();
                            }
                        } catch (Exception e) {
                            // A failure in the permission check or contact setup falls back to
                            // the basic setup, so the field still gets its contacts icon.
                            Log.e("WelroRaFragment", "Error setting up contacts autocomplete", e);
                            // Fallback to basic autocomplete
                            fragment.setupBasicAutocomplete();
                        }
                    }
                    fragment.contactsSetupDone = true;
                }
                break;
            default:
                try {
                    DatabaseHelper databaseHelper = fragment.databaseHelper;
                    AdCallback callback = new AdCallback(fragment, 1);
                    // The load runs on the helper's executor with an AdCallback in mode 1. Only
                    // errors thrown while submitting are caught here, not those inside the task.
                    databaseHelper.executor.execute(new LoadDenominationsTask(databaseHelper, callback, 1));
                } catch (Exception e) {
                    Log.e("WelroRaFragment", "Error checking denomination structure change", e);
                }
                break;
        }
    }
}

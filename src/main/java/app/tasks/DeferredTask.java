/*
 * Runs one deferred action on its target, chosen by kind. The actions are refreshing the main
 * screen's menu, rebuilding the local cash database, starting the mobile ads SDK, retrying an
 * interstitial load, showing a toast, or delivering a save result. The task is built once with its
 * target and kind and needs no further setup. The database branch blocks its thread for at least
 * half a second, does disk work, and then returns its outcome to the UI thread through
 * runOnUiThread.
 */
package app.tasks;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;

import java.lang.ref.Reference;

import ads.InterstitialLoadCallback;
import ads.NativeAdManager;
import app.welrora.data.DatabaseHelper;
import listeners.ActivityActionTask;
import app.cashbook.report.SaveResultCallback;
import velrozo.denocalc.MainActivity;
import velrozo.denocalc.ManageDenominationActivity;

/**
 * One Runnable for many deferred actions. kind chooses the action and the type target is cast to.
 * A kind that does not match target throws ClassCastException. Any kind not listed does nothing.
 */
public final class DeferredTask implements Runnable {
    /**
     * Handled values are 2 and 4 through 8.
     */
    public final int kind;
    public final Object target;

    public DeferredTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Assigned and read only in case 4.
        boolean recreated;
        switch (this.kind) {
            case 2:
                MainActivity mainActivity = (MainActivity) this.target;
                // Skips the menu refresh once the activity is destroyed or finishing, since the
                // task may run after the screen has gone.
                if (!mainActivity.isDestroyed() && !mainActivity.isFinishing()) {
                    mainActivity.invalidateOptionsMenu();
                }
                return;
            case 4:
                ManageDenominationActivity manageDenominationActivity = (ManageDenominationActivity) this.target;
                SQLiteDatabase db = null;
                try {
                    // Frees SQLite cache memory and pauses half a second before deleting the file;
                    // an interrupted sleep is ignored and deletion still proceeds.
                    SQLiteDatabase.releaseMemory();
                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException unused) {
                    }
                    // Starts as the delete result, but a count that is read replaces it: count 0
                    // gives false and count 3 gives true even if the delete failed, while no row
                    // keeps the delete result.
                    recreated = manageDenominationActivity.deleteDatabase("cash_counter.db");
                    if (recreated) {
                        Log.d("DatabaseHelper", "Database deleted successfully");
                    } else {
                        Log.e("DatabaseHelper", "Failed to delete database");
                    }
                    // Opens a fresh writable database through DatabaseHelper, which is then
                    // checked by counting denomination rows.
                    db = new DatabaseHelper(manageDenominationActivity).getWritableDatabase();
                    Cursor cursor = null;
                    try {
                        db.execSQL("PRAGMA foreign_keys = ON");
                        cursor = db.rawQuery("SELECT COUNT(*) FROM denominations", null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int count = cursor.getInt(0);
                            Log.d("DatabaseHelper", "New database created with " + count + " denominations");
                            recreated = count > 0;
                        }
                    } catch (Exception e) {
                        Log.e("DatabaseHelper", "Error verifying new database", e);
                        // A failed verification reports false whatever the delete returned.
                        recreated = false;
                    } finally {
                        if (cursor != null) {
                            try {
                                cursor.close();
                            } catch (Exception e2) {
                                Log.e("DatabaseHelper", "Error closing verification cursor", e2);
                            }
                        }
                    }
                } catch (Exception e3) {
                    Log.e("DatabaseHelper", "Error recreating database", e3);
                    Log.e("DatabaseHelper", "Exception type: " + e3.getClass().getName());
                    Log.e("DatabaseHelper", "Exception message: " + e3.getMessage());
                    // A failure in releasing memory, deleting or opening also yields false.
                    recreated = false;
                } finally {
                    // The database is closed on every path before the result is posted.
                    if (db != null && db.isOpen()) {
                        try {
                            db.close();
                        } catch (Exception e4) {
                            Log.e("DatabaseHelper", "Error closing new database", e4);
                        }
                    }
                }
                // Hands the outcome to the activity's UI thread; the trailing 0 selects the action
                // inside ActivityActionTask.
                manageDenominationActivity.runOnUiThread(new ActivityActionTask(manageDenominationActivity, recreated, 0));
                return;
            case 5:
                NativeAdManager nativeAdManager = (NativeAdManager) this.target;
                try {
                    // The ads context is held through a Reference that may be null or cleared, and
                    // each of those cases is logged and returns without initializing.
                    Reference reference = nativeAdManager.contextRef;
                    if (reference == null) {
                        Log.e("AdManager", "contextRef is null in initialize() MobileAds.initialize");
                        return;
                    }
                    Context context = (Context) reference.get();
                    if (context != null) {
                        MobileAds.initialize(context);
                        Log.d("AdManager", "Mobile Ads initialized");
                        return;
                    }
                    Log.e("AdManager", "contextRef.get() returned null in initialize() MobileAds.initialize");
                    return;
                } catch (Exception e7) {
                    // Initialization errors are logged and swallowed, so this kind does not
                    // propagate them out of run.
                    Log.e("AdManager", "Error initializing Mobile Ads: " + e7.getMessage());
                    return;
                }
            case 6:
                ((InterstitialLoadCallback) this.target).owner.retryLoad();
                return;
            case 7:
                ((Toast) this.target).show();
                return;
            case 8:
                ((SaveResultCallback) this.target).deliverResult();
                return;
        }
    }
}

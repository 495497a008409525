package listeners;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import velrozo.denocalc.ManageDenominationActivity;

/**
 * Runnable implementation to release database memory
 */
public final class MemoryReleaseTask implements Runnable {
    @Override
    public final void run() {
        int mode = ManageDenominationActivity.DEFAULT_MODE;
        String str = "ManageDenomination";
        try {
            // Asks SQLite to free memory it can spare. Any failure is only logged.
            SQLiteDatabase.releaseMemory();
        } catch (Exception e) {
            Log.e(str, "Error releasing database memory", e);
        }
    }
}

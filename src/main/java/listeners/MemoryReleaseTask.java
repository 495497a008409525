/*
 * Runnable that asks SQLite to free memory it can release, logging any exception instead of
 * rethrowing it; ActivityActionTask posts it after closing a database helper.
 */
package listeners;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Runnable implementation to release database memory
 */
public final class MemoryReleaseTask implements Runnable {
    @Override
    public final void run() {
        try {
            SQLiteDatabase.releaseMemory();
        } catch (Exception e) {
            Log.e("ManageDenomination", "Error releasing database memory", e);
        }
    }
}

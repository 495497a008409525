/*
 * Deletes one row from the denominations table by id on the thread that runs it, then reports
 * through the callback whether any row was removed. Before the delete it logs the row's name and
 * how many transaction_denominations rows point at the id. After the delete it logs how many
 * denominations remain. Each of these diagnostic queries has its own catch, so a failure there is
 * logged and does not stop the delete. The database is closed in a finally block before the
 * callback is called, and the callback is reached even when the delete failed.
 */
package app.welrora.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class DeleteDenominationTask implements Runnable {
    public final DatabaseHelper helper;
    public final long denominationId;
    public final ResultCallback callback;

    public DeleteDenominationTask(
            DatabaseHelper helper,
            long denominationId,
            ResultCallback callback
    ) {
        this.helper = helper;
        this.denominationId = denominationId;
        this.callback = callback;
    }

    @Override
    public final void run() {
        SQLiteOpenHelper openHelper = helper;
        // One-element array used as a mutable holder. It stays false unless the delete itself
        // returns a positive row count, so any exception before that point leaves the reported
        // result false.
        boolean[] success = {false};
        SQLiteDatabase db = null;
        try {
            long id = denominationId;
            Log.d("DatabaseHelper", "Deleting denomination with ID: " + id);
            
            db = openHelper.getWritableDatabase();
            DatabaseHelper.enableForeignKeys(db);
            
            Cursor cursor = null;
            try {
                cursor = db.query(
                        "denominations", 
                        new String[] { "id", "name" }, 
                        "id=?",
                        new String[] { String.valueOf(id) },
                        null, 
                        null,
                        null
                );
                
                // This lookup only feeds the log. A missing id is logged as an error, but the
                // delete still runs and then reports false because no row matches.
                if (cursor != null && cursor.moveToFirst()) {
                    String name = cursor.getString(
                            cursor.getColumnIndexOrThrow(
                                    "name"
                            )
                    );
                    Log.d("DatabaseHelper", "Found denomination to delete: " + name + " (ID: " + id + ")");
                } else {
                    Log.e("DatabaseHelper", "No denomination found with ID: " + id);
                }
            } catch (Exception e) {
                Log.e("DatabaseHelper", "Error checking denomination before delete", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            try {
                Cursor referenceCursor = db.rawQuery(
                        "SELECT COUNT(*) FROM transaction_denominations WHERE denomination_id=?",
                        new String[]{String.valueOf(id)}
                );
                if (referenceCursor != null && referenceCursor.moveToFirst()) {
                    int referenceCount = referenceCursor.getInt(0);
                    // A referenced denomination only produces a warning here. Whether the delete
                    // below goes through is left to the database.
                    if (referenceCount > 0) {
                        Log.w("DatabaseHelper", "Denomination ID " + id + " is referenced by " + referenceCount + " transaction records");
                    }
                    referenceCursor.close();
                }
            } catch (Exception e) {
                Log.e("DatabaseHelper", "Error checking foreign key constraints", e);
            }
            
            // Deletes by id with a bound argument. For example, an existing id gives 1 and the
            // callback gets true, while an unknown id gives 0 and false. If the delete throws,
            // control jumps to the outer catch and the success value stays false.
            int rowsDeleted = db.delete("denominations", "id=?", new String[]{String.valueOf(id)});
            Log.d("DatabaseHelper", "Delete operation affected " + rowsDeleted + " rows");
            success[0] = rowsDeleted > 0;

            try {
                Cursor remainingCursor = db.rawQuery("SELECT COUNT(*) FROM denominations", null);
                if (remainingCursor != null && remainingCursor.moveToFirst()) {
                    Log.d("DatabaseHelper", "After deletion, " + remainingCursor.getInt(0) + " denominations remain in the database");
                    remainingCursor.close();
                }
            } catch (Exception e) {
                Log.e("DatabaseHelper", "Error counting remaining denominations", e);
            }
        } catch (Exception e) {
            Log.e("DatabaseHelper", "Error deleting denomination", e);
            Log.e("DatabaseHelper", "Exception type: " + e.getClass().getName());
            Log.e("DatabaseHelper", "Exception message: " + e.getMessage());
            if (e.getCause() != null) {
                Log.e("DatabaseHelper", "Cause: " + e.getCause().getMessage());
            }
        } finally {
            // The connection is closed before the callback runs, so the callback never sees it
            // open. A null db here means getWritableDatabase itself failed.
            if (db != null && db.isOpen()) db.close();
        }
        
        callback.onResult(success[0]);
    }
}

/*
 * Runs one of two loads on the calling thread and passes the resulting ArrayList, which is
 * Serializable, to the callback. Mode 0 returns whatever DatabaseHelper.getTransactions gives.
 * Every other mode queries the visible denominations itself and closes the cursor and database
 * before delivering the list.
 */
package app.welrora.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import model.Denomination;

import java.util.ArrayList;

public final class LoadDenominationsTask implements Runnable {
    public final int mode;
    public final DatabaseHelper helper;
    public final ResultCallback callback;

    public LoadDenominationsTask(
            DatabaseHelper helper,
            ResultCallback callback,
            int mode
    ) {
        this.mode = mode;
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Only 0 is special; any other value, negative ones included, takes the denomination
        // branch.
        switch (this.mode) {
            case 0:
                DatabaseHelper helper = this.helper;
                ArrayList transactions = helper.getTransactions();
                callback.onResult(transactions);
                return;
            default:
                SQLiteOpenHelper openHelper = this.helper;
                ArrayList<Denomination> denominations = new ArrayList();
                SQLiteDatabase db = null;
                Cursor cursor = null;

                try {
                    db = openHelper.getReadableDatabase();
                    // Keeps only rows whose visible column equals 1 and sorts them by value from
                    // largest to smallest, so values 500, 100 and 10 come back in that order.
                    cursor = db.query("denominations", null, "visible=?", new String[]{"1"}, null, null, "value DESC");
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            long id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                            String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                            double value = cursor.getDouble(cursor.getColumnIndexOrThrow("value"));

                            Denomination denomination = new Denomination(id, name, value);
                            // Set directly, because the query above only returned visible rows.
                            denomination.visible = true;
                            denominations.add(denomination);
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    // On any error the list gathered so far is still delivered, so callers may get
                    // a partial or empty list instead of a failure signal.
                    Log.e("DatabaseHelper", "Error getting visible denominations", e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (db != null && db.isOpen()) {
                        db.close();
                    }
                }
                callback.onResult(denominations);
        }
    }
}

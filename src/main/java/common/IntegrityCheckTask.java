package common;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;

import app.calculator.CalculatorFragment;
import app.calculator.SearchTextWatcher;
import app.welrora.data.DatabaseHelper;
import velrozo.denocalc.MainActivity;
import velrozo.denocalc.ManageDenominationActivity;
import velrozo.denocalc.SplashActivity;

/**
 * kind picks the step and how owner is cast. 2: ManageDenominationActivity's database check at
 * start (on its own thread). 3: the splash hands over to MainActivity. 4: a SearchTextWatcher on
 * the calculator input scrolls the expression to its end.
 */
public final class IntegrityCheckTask implements Runnable {
    public final int kind;
    public final Object owner;

    public IntegrityCheckTask(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2: {
                // The denominations table must be readable. An empty one gets the default
                // denominations back, as a fresh database has.
                ManageDenominationActivity activity = (ManageDenominationActivity) owner;
                Cursor cursor = null;
                try {
                    SQLiteDatabase db = activity.database.getWritableDatabase();
                    cursor = db.rawQuery("SELECT COUNT(*) FROM denominations", null);
                    int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
                    Log.d("DatabaseHelper", "Integrity check: " + count + " denominations");
                    if (count == 0) {
                        DatabaseHelper.insertDefaultDenominations(db);
                        Log.d("DatabaseHelper", "Integrity check: default denominations inserted");
                        // The list may have loaded before the insert, so it is loaded again.
                        activity.runOnUiThread(activity::loadDenominations);
                    }
                } catch (Exception e) {
                    Log.e("DatabaseHelper", "Database integrity check failed", e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return;
            }
            case 3: {
                SplashActivity splash = (SplashActivity) owner;
                splash.startActivity(new Intent(splash, MainActivity.class));
                splash.finish();
                return;
            }
            default: {
                CalculatorFragment fragment = (CalculatorFragment) ((SearchTextWatcher) owner).target;
                // The view is gone once the fragment's view is destroyed.
                if (fragment.expressionScroll != null) {
                    fragment.expressionScroll.fullScroll(View.FOCUS_RIGHT);
                }
                return;
            }
        }
    }
}

package common;

import android.content.Intent;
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
                // SQLite's own check of the database file (PRAGMA integrity_check). A damaged file
                // is only reported: the screen's "recreate database" menu rebuilds it.
                // It runs beside the screen's first load, so it reads through a connection of its own.
                try (DatabaseHelper helper = new DatabaseHelper((ManageDenominationActivity) owner)) {
                    boolean ok = helper.getWritableDatabase().isDatabaseIntegrityOk();
                    Log.d("DatabaseHelper", "Database integrity check: " + (ok ? "ok" : "failed"));
                } catch (Exception e) {
                    Log.e("DatabaseHelper", "Database integrity check failed", e);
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

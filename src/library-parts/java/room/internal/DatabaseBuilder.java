/*
 * Holds settings for a named database and keeps registered migrations in a two-level index.
 * addMigrations first records every start and end version in migrationVersions. It then files each
 * migration in a map keyed by start version, whose TreeMap values are keyed by end version. A
 * later migration with the same pair of versions replaces the earlier one after a warning is
 * logged.
 */
package room.internal;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeMap;
import java.util.concurrent.Executor;

public final class DatabaseBuilder {
    public final Context context;
    public Executor queryExecutor;
    public Executor transactionExecutor;
    public ArrayList typeConverters;
    public HashSet migrationVersions;
    public x0.a_2 openHelperFactory;
    public final String name;
    public final androidx.fragment.app.k_2 migrationContainer = new androidx.fragment.app.k_2(19);
    public boolean allowDestructiveFallback = true;
    public boolean allowMainThreadQueries;
    public boolean multiInstanceInvalidation;

    public DatabaseBuilder(Context paramContext, String paramString) {
        this.context = paramContext;
        this.name = paramString;
        // addMigrations casts this field to HashMap, so it must be set here before any migration
        // is added.
        this.migrationContainer.e = new HashMap();
    }

    public final void addMigrations(t0.a_2... migrationArray) {
        if (this.migrationVersions == null) {
            this.migrationVersions = new HashSet();
        }

        for (t0.a_2 migration : migrationArray) {
            // Both ends of each migration are recorded: a 1-to-2 and a 2-to-3 migration leave the
            // set {1, 2, 3}.
            this.migrationVersions.add(migration.a);
            this.migrationVersions.add(migration.b);
        }

        // Index migrations by start version, then by end version.
        HashMap migrations = (HashMap) this.migrationContainer.e;
        for (t0.a_2 migration : migrationArray) {
            int startVersion = migration.a;
            TreeMap targets = (TreeMap) migrations.get(startVersion);
            if (targets == null) {
                targets = new TreeMap();
                migrations.put(startVersion, targets);
            }
            int endVersion = migration.b;
            t0.a_2 existing = (t0.a_2) targets.get(endVersion);
            if (existing != null) {
                Log.w("ROOM", "Overriding migration " + existing + " with " + migration);
            }
            targets.put(endVersion, migration);
        }
    }
}

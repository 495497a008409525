/*
 * Subclasses supply the SQL through createQuery, and acquire compiles it with compileStatement on
 * the SQLiteDatabase reached through the database. At most one compiled statement is cached, with
 * inUse marking whether it is out. release frees only that cached one for reuse. Statements
 * compiled while the cache is busy are not tracked, so passing them to release has no effect.
 */
package room.internal;

import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SharedStatement {
    public final s0.h_2 database;
    public final AtomicBoolean inUse = new AtomicBoolean(false);
    public volatile y0.f_2 cachedStatement;

    public SharedStatement(s0.h_2 database) {
        this.database = database;
    }

    // Hands out the cached statement while no one else holds it, else a fresh one.
    public final y0.f_2 acquire() {
        this.database.a();
        y0.f_2 supportSQLiteStatement;
        // compareAndSet checks and claims the cache in one atomic step, so two threads can't both
        // take the cached statement.
        if (this.inUse.compareAndSet(false, true)) {
            if (this.cachedStatement == null) {
                String statement = this.createQuery();
                s0.h_2 db = this.database;
                db.a();
                db.b();
                y0.b_2 programDb = db.c.c();
                // Compiled only on the first successful claim; later claims reuse it without
                // recompiling.
                supportSQLiteStatement = new y0.f_2(((SQLiteDatabase) programDb.e).compileStatement(statement));
                this.cachedStatement = supportSQLiteStatement;
            }

            supportSQLiteStatement = this.cachedStatement;
        } else {
            String statement = this.createQuery();
            s0.h_2 db = this.database;
            db.a();
            db.b();
            y0.b_2 programDb = db.c.c();
            supportSQLiteStatement = new y0.f_2(((SQLiteDatabase) programDb.e).compileStatement(statement));
        }

        return supportSQLiteStatement;
    }

    public abstract String createQuery();

    public final void release(y0.f_2 statement) {
        if (statement == this.cachedStatement) {
            this.inUse.set(false);
        }

    }
}

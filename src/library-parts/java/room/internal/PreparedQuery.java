/*
 * Holds one SQL string plus typed argument values and recycles instances through a static pool.
 * obtain reuses the smallest pooled query big enough for the argument count, or builds a new one.
 * The bind methods record a type code and value per index. b replays indexes 1 to argCount onto
 * the given y0.b_2, and returnToPool puts the query back for the next obtain.
 */
package room.internal;

import android.database.sqlite.SQLiteProgram;

import java.io.Closeable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public final class PreparedQuery implements x0.c_2, Closeable {
    /**
     * Keyed by capacity and locked by synchronizing on the map itself; a second query of the same
     * capacity replaces the first in the pool.
     */
    public static final TreeMap statementPool = new TreeMap();
    public final int[] bindingTypes;
    public final int capacity;
    public final double[] doubleBindings;
    public volatile String sql;
    public final long[] longBindings;
    public final String[] stringBindings;
    public final byte[][] blobBindings;
    public int argCount;

    public PreparedQuery(int capacity) {
        this.capacity = capacity;
        // One extra slot because binding indexes start at 1, and b never reads below that: a
        // capacity of 3 gives arrays of length 4.
        int bindingArraySize = capacity + 1;
        this.bindingTypes = new int[bindingArraySize];
        this.longBindings = new long[bindingArraySize];
        this.doubleBindings = new double[bindingArraySize];
        this.stringBindings = new String[bindingArraySize];
        this.blobBindings = new byte[bindingArraySize][];
    }

    public static PreparedQuery obtain(int bindArgCount, String query) {
        TreeMap treeMap = statementPool;
        synchronized (treeMap) {
            // With pooled capacities 2, 5 and 9, a request for 4 takes the 5-slot query and leaves
            // 2 and 9 in the pool.
            Map.Entry entry = treeMap.ceilingEntry(bindArgCount);
            if (entry != null) {
                // The entry is removed while the lock is still held, so two callers can never
                // receive the same instance.
                treeMap.remove(entry.getKey());
                PreparedQuery preparedQuery = (PreparedQuery) entry.getValue();
                preparedQuery.sql = query;
                preparedQuery.argCount = bindArgCount;
                return preparedQuery;
            }
        }

        PreparedQuery preparedQuery = new PreparedQuery(bindArgCount);
        preparedQuery.sql = query;
        preparedQuery.argCount = bindArgCount;
        return preparedQuery;
    }

    @Override
    public final String a() {
        return this.sql;
    }

    // Binding type codes: 1 null, 2 long, 3 double, 4 string, 5 blob.
    @Override
    public final void b(y0.b_2 sqliteProgram) {
        int bindingIndex = 1;

        // Slots above argCount may still hold values from an earlier use of a pooled instance and
        // are skipped; a type code of 0 matches no case and binds nothing.
        for (int processedCount = this.argCount; bindingIndex <= processedCount; ++bindingIndex) {
            int bindingType = this.bindingTypes[bindingIndex];

            switch (bindingType) {
                case 3:
                    ((SQLiteProgram) sqliteProgram.e).bindDouble(bindingIndex, this.doubleBindings[bindingIndex]);
                    break;
                case 2:
                    sqliteProgram.d(bindingIndex, this.longBindings[bindingIndex]);
                    break;
                case 4:
                    sqliteProgram.f(bindingIndex, this.stringBindings[bindingIndex]);
                    break;
                case 5:
                    sqliteProgram.b(bindingIndex, this.blobBindings[bindingIndex]);
                    break;
                case 1:
                    sqliteProgram.e(bindingIndex);
                    break;
                default:
                    break;
            }
        }

    }

    public void bindLong(int i, long j) {
        this.bindingTypes[i] = 2;
        this.longBindings[i] = j;
    }

    /**
     * Only the type code changes; any old value left in the other arrays stays, but b ignores it
     * for type 1.
     */
    public void bindNull(int index) {
        this.bindingTypes[index] = 1;
    }

    public void bindString(int i, String string) {
        this.bindingTypes[i] = 4;
        this.stringBindings[i] = string;
    }

    @Override
    public void close() {
    }

    // Past 15 pooled queries, drop the largest ones down to 10.
    public void returnToPool() {
        TreeMap treeMap = statementPool;
        synchronized (treeMap) {
            treeMap.put(this.capacity, this);
            int size = treeMap.size();
            int trimTarget = 10;
            if (size > 15) {
                int needToPrune = treeMap.size() - trimTarget;

                // Walking the keys in descending order drops the largest capacities first: at 16
                // entries, 6 are removed, leaving the 10 smallest.
                for (Iterator iterator = treeMap.descendingKeySet().iterator(); needToPrune > 0; --needToPrune) {
                    iterator.next();
                    iterator.remove();
                }

            }
        }
    }
}

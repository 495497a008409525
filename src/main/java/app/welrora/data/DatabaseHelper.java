/*
 * Keeps a SQLite store of cash transactions, the note denominations on offer, and the count of
 * each denomination used per transaction. The first open builds the three tables, adds indexes and
 * seeds a denomination list. Later version bumps run onUpgrade, which copies rows out, drops and
 * recreates a table, then writes the rows back. Connections come from getReadableDatabase, either
 * directly or through the synchronized open methods that also enable foreign keys; getTransactions
 * closes the connection after reading, so the next call reopens it. Dates are stored as text in
 * the DATE_FORMAT pattern and parsed back with it.
 */
package app.welrora.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import model.Transaction;

public final class DatabaseHelper extends SQLiteOpenHelper {

  /**
   * Changing this file name makes the helper open a different, new database instead of this one.
   */
  private static final String DATABASE_NAME = "cash_counter.db";
  /**
   * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version; onUpgrade's steps
   * are keyed on oldVersion < 2, < 3 and < 4, so a step for version 5 would be keyed on oldVersion
   * < 5.
   */
  private static final int DATABASE_VERSION = 4;

  /**
   * One thread: the tasks share the helper's one connection and each closes it when done, so the
   * next task reopens the file as it now is.
   */
  public final ExecutorService executor = Executors.newSingleThreadExecutor();
  /**
   * Bound to the main looper, so a Runnable posted here runs on the UI thread, for example after
   * work done on the executor.
   */
  public final Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * Used both to write and to parse date_time; its fields are zero-padded and ordered from year
   * down to second, which the date_time DESC ordering and the BETWEEN filter below compare as
   * text.
   */
  public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

  /**
   * The null factory selects the default cursors; the file is opened lazily on the first
   * get*Database call, which is when onCreate or onUpgrade runs.
   */
  public DatabaseHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  public static void enableForeignKeys(SQLiteDatabase db) {
    if (db != null) {
      try {
        if (!db.isOpen()) {
          Log.w("DatabaseHelper", "Database is not open, cannot enable foreign keys");
          return;
        }

        db.execSQL("PRAGMA foreign_keys = ON");

        // Reads the setting back: 1 means enforcement is on, and any other value is only logged as
        // a warning.
        Cursor cursor = db.rawQuery("PRAGMA foreign_keys", null);
        if (cursor != null) {
          if (cursor.moveToFirst()) {
            int fkEnabled = cursor.getInt(0);
            if (fkEnabled != 1) {
              Log.w("DatabaseHelper", "Foreign keys were not enabled (value: " + fkEnabled + ")");
            } else {
              Log.d("DatabaseHelper", "Foreign keys enabled successfully");
            }
          }
          cursor.close();
        }
      } catch (Exception e) {
        Log.e("DatabaseHelper", "Error enabling foreign keys", e);
      }
    }
  }

  /**
   * Every statement uses IF NOT EXISTS, so this can run against a database that already has some
   * indexes; an exception skips the remaining statements and is logged, not thrown.
   */
  public static void createIndexes(SQLiteDatabase db) {
    try {
      // Index for date_time for faster date range queries
      db.execSQL("CREATE INDEX IF NOT EXISTS idx_transactions_date_time ON transactions(date_time)");

      // Index for is_cash_in to speed up cash IN/OUT filtering
      db.execSQL("CREATE INDEX IF NOT EXISTS idx_transactions_is_cash_in ON transactions(is_cash_in)");

      // Composite index for date and type queries
      db.execSQL("CREATE INDEX IF NOT EXISTS idx_transactions_date_type ON transactions(date_time, is_cash_in)");

      // Index for person_name for faster filtering
      db.execSQL("CREATE INDEX IF NOT EXISTS idx_transactions_person_name ON transactions(person_name)");

      // Index for foreign key in transaction_denominations
      db.execSQL("CREATE INDEX IF NOT EXISTS idx_transaction_denominations_transaction_id ON transaction_denominations(transaction_id)");

      // Index for denomination_id for faster joins
      db.execSQL("CREATE INDEX IF NOT EXISTS idx_transaction_denominations_denomination_id ON transaction_denominations(denomination_id)");

      // Index for denominations visible flag
      db.execSQL("CREATE INDEX IF NOT EXISTS idx_denominations_visible ON denominations(visible)");

      // Index for denominations value for sorting
      db.execSQL("CREATE INDEX IF NOT EXISTS idx_denominations_value ON denominations(value)");

      // Composite index for denomination queries (visible + sorted by value)
      db.execSQL("CREATE INDEX IF NOT EXISTS idx_denominations_visible_value ON denominations(visible, value)");

      Log.d("DatabaseHelper", "Database indexes created successfully");
    } catch (Exception e) {
      Log.e("DatabaseHelper", "Error creating indexes", e);
    }
  }

  /**
   * Runs once, when the file has no stored version; the tables must exist before the indexes that
   * name them and before the seed rows.
   */
  @Override
  public final void onCreate(SQLiteDatabase db) {
    try {
      enableForeignKeys(db);

      // visible defaults to 1, so rows inserted without it are shown.
      db.execSQL("CREATE TABLE denominations(" + "id INTEGER PRIMARY KEY AUTOINCREMENT," + "name TEXT," + "value REAL," + "visible INTEGER DEFAULT 1)");

      // id is TEXT and has no autoincrement, so the caller supplies each transaction's key.
      db.execSQL("CREATE TABLE transactions(" + "id TEXT PRIMARY KEY," + "date_time TEXT," + "total_amount REAL," + "is_cash_in INTEGER," + "cash_amount REAL DEFAULT 0," + "online_amount REAL DEFAULT 0," + "note TEXT," + "person_name TEXT," + "mobile_number TEXT," + "teller_balance REAL DEFAULT 0)");

      // Each row stores the denomination's name and value next to its id, so the row keeps those
      // values even if the denominations row later changes.
      db.execSQL("CREATE TABLE transaction_denominations(" + "id INTEGER PRIMARY KEY AUTOINCREMENT," + "transaction_id TEXT," + "denomination_id INTEGER," + "denomination_name TEXT," + "denomination_value REAL," + "count INTEGER," + "FOREIGN KEY(transaction_id) REFERENCES transactions(id)" + ")");

      // Create indexes for better performance
      createIndexes(db);

      // Seeding happens only here; onUpgrade does not reseed.
      insertDefaultDenominations(db);

    } catch (Exception e) {
      Log.e("DatabaseHelper", "Error creating database", e);
      // Rethrown so the open fails and the version stays unset: the next open creates again.
      throw e;
    }
  }

  /**
   * Inserts twelve fixed denominations from 2000 down to 1, with 1000 and 75 hidden (visible 0).
   * On an empty table AUTOINCREMENT gives ids in insert order, 2000 getting 1. Exceptions are
   * logged, not thrown, so onCreate goes on with whatever rows were inserted.
   */
  public static void insertDefaultDenominations(SQLiteDatabase db) {
    try {
      // One ContentValues is reused, and it is cleared before each row so no key from the previous
      // row carries over.
      ContentValues c = new ContentValues();
      c.put("name", "2000");
      c.put("value", 2000.0);
      c.put("visible", 1);
      db.insert("denominations", null, c);

      c.clear();
      c.put("name", "1000");
      c.put("value", 1000.0);
      c.put("visible", 0);
      db.insert("denominations", null, c);

      c.clear();
      c.put("name", "500");
      c.put("value", 500.0);
      c.put("visible", 1);
      db.insert("denominations", null, c);

      c.clear();
      c.put("name", "200");
      c.put("value", 200.0);
      c.put("visible", 1);
      db.insert("denominations", null, c);

      c.clear();
      c.put("name", "100");
      c.put("value", 100.0);
      c.put("visible", 1);
      db.insert("denominations", null, c);

      c.clear();
      c.put("name", "75");
      c.put("value", 75.0);
      c.put("visible", 0);
      db.insert("denominations", null, c);

      c.clear();
      c.put("name", "50");
      c.put("value", 50.0);
      c.put("visible", 1);
      db.insert("denominations", null, c);

      c.clear();
      c.put("name", "20");
      c.put("value", 20.0);
      c.put("visible", 1);
      db.insert("denominations", null, c);

      c.clear();
      c.put("name", "10");
      c.put("value", 10.0);
      c.put("visible", 1);
      db.insert("denominations", null, c);

      c.clear();
      c.put("name", "5");
      c.put("value", 5.0);
      c.put("visible", 1);
      db.insert("denominations", null, c);

      c.clear();
      c.put("name", "2");
      c.put("value", 2.0);
      c.put("visible", 1);
      db.insert("denominations", null, c);

      c.clear();
      c.put("name", "1");
      c.put("value", 1.0);
      c.put("visible", 1);
      db.insert("denominations", null, c);

      c.clear();
    } catch (Exception e) {
      Log.e("DatabaseHelper", "Error inserting default denominations", e);
    }
  }

  /**
   * Steps are cumulative: a database at version 1 runs all three blocks in order, while one at
   * version 3 runs only the last.
   */
  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    try {
      enableForeignKeys(db);

      if (oldVersion < 2) {
        // Existing denominations receive the column default of 1 and so become visible.
        db.execSQL("ALTER TABLE denominations ADD COLUMN visible INTEGER DEFAULT 1");
      }

      if (oldVersion < 3) {
        // Old rows must be read before the DROP. Only id, date_time, total_amount and is_cash_in
        // are carried over. The new amount columns take their default 0, and the text columns are
        // null.
        // They are read through the db being upgraded: getTransactions() would reopen it recursively.
        ArrayList<Transaction> oldTransactions = new ArrayList<>();
        Cursor old = db.query("transactions", new String[]{"id", "date_time", "total_amount", "is_cash_in"}, null, null, null, null, null);
        while (old.moveToNext()) {
          Date date;
          try {
            date = DATE_FORMAT.parse(old.getString(1));
          } catch (ParseException e) {
            date = new Date();
          }
          // The transaction is rebuilt with an empty denomination list; only the four read columns
          // carry over.
          oldTransactions.add(new Transaction(old.getString(0), date, old.getDouble(2), old.getInt(3) == 1, new ArrayList<>()));
        }
        old.close();
        db.execSQL("DROP TABLE IF EXISTS transactions");
        db.execSQL("CREATE TABLE transactions(" + "id TEXT PRIMARY KEY," + "date_time TEXT," + "total_amount REAL," + "is_cash_in INTEGER," + "cash_amount REAL DEFAULT 0," + "online_amount REAL DEFAULT 0," + "note TEXT," + "person_name TEXT," + "mobile_number TEXT," + "teller_balance REAL DEFAULT 0)");

        for (Transaction t : oldTransactions) {
          ContentValues values = new ContentValues();
          values.put("id", t.id);
          // Dates that could not be parsed were already replaced by the current time.
          values.put("date_time", DATE_FORMAT.format(t.dateTime));
          values.put("total_amount", t.totalAmount);
          values.put("is_cash_in", t.isCashIn ? 1 : 0);
          db.insert("transactions", null, values);
        }
      }

      // Rebuilds transaction_denominations with name and value columns; each old row's name and
      // value are looked up in denominations by its denomination_id.
      if (oldVersion < 4) {
        // Save transaction_denominations data
        ArrayList<Object[]> transactionDenoms = new ArrayList<>();
        Cursor cursor = null;
        try {
          // Columns are fetched with getColumnIndexOrThrow, so a table lacking one of them throws,
          // which reaches the rethrow below.
          cursor = db.rawQuery("SELECT * FROM transaction_denominations", null);
          if (cursor != null && cursor.moveToFirst()) {
            do {
              long id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
              String tid = cursor.getString(cursor.getColumnIndexOrThrow("transaction_id"));
              long did = cursor.getLong(cursor.getColumnIndexOrThrow("denomination_id"));
              int count = cursor.getInt(cursor.getColumnIndexOrThrow("count"));

              // These defaults stay when no denominations row has the id, so such a row is kept
              // with an empty name and a value of 0.
              String name = "";
              double value = 0;
              Cursor dCursor = null;
              try {
                dCursor = db.query("denominations", new String[]{"name", "value"}, "id=?", new String[]{String.valueOf(did)}, null, null, null);
                if (dCursor != null && dCursor.moveToFirst()) {
                  name = dCursor.getString(dCursor.getColumnIndexOrThrow("name"));
                  value = dCursor.getDouble(dCursor.getColumnIndexOrThrow("value"));
                }
              } finally {
                if (dCursor != null) dCursor.close();
              }

              // Slot order id, tid, did, name, value, count must match the casts in the reinsert
              // loop below, or a ClassCastException aborts the upgrade.
              transactionDenoms.add(new Object[]{id, tid, did, name, value, count});
            } while (cursor.moveToNext());
          }
        } finally {
          if (cursor != null) cursor.close();
        }

        // Both cursors are closed before the table is dropped.
        db.execSQL("DROP TABLE IF EXISTS transaction_denominations");
        db.execSQL("CREATE TABLE transaction_denominations(" + "id INTEGER PRIMARY KEY AUTOINCREMENT," + "transaction_id TEXT," + "denomination_id INTEGER," + "denomination_name TEXT," + "denomination_value REAL," + "count INTEGER," + "FOREIGN KEY(transaction_id) REFERENCES transactions(id)" + ")");

        for (Object[] row : transactionDenoms) {
          ContentValues values = new ContentValues();
          // The original id is reinserted, so existing ids stay unchanged in the new table.
          values.put("id", (Long) row[0]);
          values.put("transaction_id", (String) row[1]);
          values.put("denomination_id", (Long) row[2]);
          values.put("denomination_name", (String) row[3]);
          values.put("denomination_value", (Double) row[4]);
          values.put("count", (Integer) row[5]);
          db.insert("transaction_denominations", null, values);
        }
      }

    } catch (Exception e) {
      Log.e("DatabaseHelper", "Error upgrading database", e);
      // Rethrown so the upgrade is rolled back and the stored version stays the old one.
      throw e;
    }
  }

  /**
   * synchronized so two threads do not open the connection at the same time; foreign keys are
   * enabled after each open. The exception is logged and rethrown, so the caller still sees the
   * failure.
   */
  public final synchronized SQLiteDatabase openReadableDatabase() {
    try {
      SQLiteDatabase db = getReadableDatabase();
      enableForeignKeys(db);
      return db;
    } catch (Exception e) {
      Log.e("DatabaseHelper", "Error getting readable database", e);
      throw e;
    }
  }

  /**
   * The annotation silences the lint warning for callers that ignore the returned connection.
   */
  @SuppressWarnings("UnusedReturnValue")
  public final synchronized SQLiteDatabase openWritableDatabase() {
    try {
      SQLiteDatabase db = getWritableDatabase();
      enableForeignKeys(db);
      return db;
    } catch (Exception e) {
      Log.e("DatabaseHelper", "Error getting writable database", e);
      throw e;
    }
  }

  /**
   * Returns every transaction, newest first, building each one from the base columns and then
   * filling the later columns when present. Any error is logged and whatever was read so far is
   * returned. The connection is closed at the end, so the next caller reopens it.
   */
  public final ArrayList<Transaction> getTransactions() {
    ArrayList<Transaction> tList = new ArrayList<>();
    SQLiteDatabase db = null;
    Cursor c = null;
    try {
      db = getReadableDatabase();
      // Null columns select all of them; sorting on the date_time text gives newest first because
      // of the DATE_FORMAT layout.
      c = db.query("transactions", null, null, null, null, null, "date_time DESC");

      if (c != null && c.moveToFirst()) {
        do {
          String id = c.getString(c.getColumnIndexOrThrow("id"));
          String dateTime = c.getString(c.getColumnIndexOrThrow("date_time"));
          double totalAmount = c.getDouble(c.getColumnIndexOrThrow("total_amount"));
          boolean isCashIn = c.getInt(c.getColumnIndexOrThrow("is_cash_in")) == 1;

          Date date;
          try {
            date = DATE_FORMAT.parse(dateTime);
          } catch (ParseException e) {
            // A date that cannot be parsed becomes the current time, so the row is still listed
            // rather than dropped.
            date = new Date();
          }
          Transaction t = new Transaction(id, date, totalAmount, isCashIn, new ArrayList<>());

          // getColumnIndex returns -1 for an absent column, in which case the Transaction keeps
          // the value its constructor set.
          int onlineAmountIndex = c.getColumnIndex("online_amount");
          if (onlineAmountIndex != -1) {
            t.onlineAmount = c.getDouble(onlineAmountIndex);
          }

          int cashAmountIndex = c.getColumnIndex("cash_amount");
          if (cashAmountIndex != -1) {
            t.cashAmount = c.getDouble(cashAmountIndex);
          }

          int noteIndex = c.getColumnIndex("note");
          // NULL text columns are skipped, leaving the Transaction's own value.
          if (noteIndex != -1 && !c.isNull(noteIndex)) {
            t.note = c.getString(noteIndex);
          }

          int personNameIndex = c.getColumnIndex("person_name");
          if (personNameIndex != -1 && !c.isNull(personNameIndex)) {
            t.personName = c.getString(personNameIndex);
          }

          int mobileNumberIndex = c.getColumnIndex("mobile_number");
          if (mobileNumberIndex != -1 && !c.isNull(mobileNumberIndex)) {
            t.mobileNumber = c.getString(mobileNumberIndex);
          }

          int tellerBalanceIndex = c.getColumnIndex("teller_balance");
          if (tellerBalanceIndex != -1) {
            t.tellerBalance = c.getDouble(tellerBalanceIndex);
          }

          tList.add(t);
        } while (c.moveToNext());
      }
    } catch (Exception e) {
      Log.e("DatabaseHelper", "Error getting transactions", e);
    } finally {
      if (c != null) c.close();
      // Closes the helper's shared connection; other users of it must open it again.
      if (db != null && db.isOpen()) {
        db.close();
      }
    }
    return tList;
  }

  /**
   * Sums cash-in and cash-out totals and counts the transactions whose date_time
   * lies between the two given values.
   */
  public final TransactionTotals getTransactionSummary(String startDate, String endDate) {
    // Opened outside the try, so a failure to open reaches the caller, while query errors are only
    // logged.
    SQLiteDatabase db = getReadableDatabase();
    TransactionTotals totals = new TransactionTotals();

    Cursor c = null;
    try {
      // Use SQL aggregation functions for efficiency
      String query = "SELECT " +
          "SUM(CASE WHEN is_cash_in = 1 THEN total_amount ELSE 0 END) AS total_cash_in, " +
          "SUM(CASE WHEN is_cash_in = 0 THEN total_amount ELSE 0 END) AS total_cash_out, " +
          "SUM(CASE WHEN is_cash_in = 1 THEN cash_amount ELSE 0 END) AS cash_in_cash, " +
          "SUM(CASE WHEN is_cash_in = 1 THEN online_amount ELSE 0 END) AS cash_in_online, " +
          "SUM(CASE WHEN is_cash_in = 0 THEN cash_amount ELSE 0 END) AS cash_out_cash, " +
          "SUM(CASE WHEN is_cash_in = 0 THEN online_amount ELSE 0 END) AS cash_out_online, " +
          "COUNT(*) AS total_transactions " +
          "FROM transactions WHERE date_time BETWEEN ? AND ?";

      // BETWEEN is inclusive at both ends and compares date_time as text, so the bounds should be
      // in the DATE_FORMAT pattern.
      c = db.rawQuery(query, new String[]{startDate, endDate});

      // An aggregate without GROUP BY always yields one row, even when no transaction matches;
      // COUNT is then 0.
      if (c.moveToFirst()) {
        totals.cashIn = c.getDouble(0);
        totals.cashOut = c.getDouble(1);
        c.getDouble(2);
        c.getDouble(3);
        c.getDouble(4);
        c.getDouble(5);
        totals.count = c.getInt(6);
        // For 500 in and 200 out: cashIn 500, cashOut 200, netBalance 300.
        totals.netBalance = totals.cashIn - totals.cashOut;
      }
    } catch (Exception e) {
      Log.e("DatabaseHelper", "Error getting transaction summary", e);
    } finally {
      if (c != null) c.close();
    }

    // On a query error the totals are returned with whatever values TransactionTotals starts with.
    return totals;
  }

}

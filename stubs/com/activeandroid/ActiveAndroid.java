// Stand-in for ActiveAndroid's ActiveAndroid: holds the app's SQLite database, creates each table on first use and wraps transactions.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class ActiveAndroid {
    private static SQLiteDatabase database;
    private static final Set<Class<?>> tables = Collections.synchronizedSet(new HashSet<Class<?>>());

    private ActiveAndroid() {
    }

    /**
     * Opens (or reopens) the database; the application calls this once at start.
     */
    public static synchronized void initialize(Context context) {
        database = context.openOrCreateDatabase("activeandroid.db", Context.MODE_PRIVATE, null);
        database.setForeignKeyConstraintsEnabled(true);
        tables.clear();
    }

    /**
     * The database with the table of type, and of every table it refers to, created.
     */
    public static SQLiteDatabase getDatabase(Class<? extends Model> type) {
        createTable(type, new HashSet<Class<?>>());
        return database;
    }

    private static void createTable(Class<? extends Model> type, Set<Class<?>> seen) {
        if (tables.contains(type) || !seen.add(type)) {
            return;
        }
        for (Class<? extends Model> referenced : Model.referencedTypes(type)) {
            createTable(referenced, seen);
        }
        database.execSQL(Model.createTableSql(type));
        tables.add(type);
    }

    public static void beginTransaction() {
        database.beginTransaction();
    }

    public static void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public static void endTransaction() {
        database.endTransaction();
    }
}

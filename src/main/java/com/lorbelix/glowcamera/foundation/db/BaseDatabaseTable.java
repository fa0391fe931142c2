package com.lorbelix.glowcamera.foundation.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorbelix.glowcamera.foundation.thread.GFuture;
import com.lorbelix.glowcamera.foundation.thread.GlobalThreadQueue;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One table in a database file that several tables share. Each table keeps its own version in the
 * file's "table_versions" table, so it is created or upgraded on its own. All SQL tasks run one
 * after another on a single worker thread, so a write is seen by every task queued after it.
 */
public abstract class BaseDatabaseTable {
    /**
     * There is one connection per file path, shared by every table in that file. It is reached
     * only through the synchronized sharedDatabase.
     */
    private static final Map<String, SQLiteDatabase> DATABASES = new HashMap<>();
    /**
     * A single thread runs the SQL tasks in queue order. It is a daemon, so it never keeps the
     * process alive.
     */
    private static final ExecutorService SQL_QUEUE = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "sql");
        thread.setDaemon(true);
        return thread;
    });

    private SQLiteDatabase database;
    private String databasePath;

    protected abstract String getDataBasePath();

    protected abstract String getTableName();

    protected abstract int getTableVersion();

    protected abstract void onCreate(SQLiteDatabase db);

    protected abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * Opens the table's database file (creating it when absent) and creates or upgrades the table
     * to getTableVersion().
     */
    public synchronized void open() {
        String path = getDataBasePath();
        // Opening again on the same path does nothing. A changed path opens the new file.
        if (database != null && path.equals(databasePath)) {
            return;
        }
        SQLiteDatabase db = sharedDatabase(path);
        // The version check and the create or upgrade share one transaction. If either fails,
        // neither the table nor its version row is written.
        db.beginTransaction();
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS table_versions (name TEXT PRIMARY KEY, version INTEGER)");
            Cursor cursor = db.rawQuery("select version from table_versions where name=?", new String[]{getTableName()});
            // A missing row reads as version 0, meaning a new table. getTableVersion must
            // therefore be at least 1, or onCreate runs on every open and no version is stored.
            int oldVersion = cursor.moveToNext() ? cursor.getInt(0) : 0;
            cursor.close();
            int newVersion = getTableVersion();
            if (oldVersion == 0) {
                onCreate(db);
            } else if (oldVersion < newVersion) {
                onUpgrade(db, oldVersion, newVersion);
            }
            // A stored version above getTableVersion is left as it is, and nothing is downgraded.
            if (oldVersion < newVersion) {
                db.execSQL("insert or replace into table_versions (name,version) values (?,?)", new Object[]{getTableName(), newVersion});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // The fields are set only after success, so a failed open is tried again on the next task.
        database = db;
        databasePath = path;
    }

    private static synchronized SQLiteDatabase sharedDatabase(String path) {
        SQLiteDatabase db = DATABASES.get(path);
        // A cached connection that has been closed is reopened and replaces the old entry.
        if (db == null || !db.isOpen()) {
            new File(path).getParentFile().mkdirs();
            db = SQLiteDatabase.openOrCreateDatabase(path, null);
            DATABASES.put(path, db);
        }
        return db;
    }

    /**
     * Runs the task on the table's database off the main thread (opening it first if needed); the
     * future completes on the main thread with the task's result or error.
     */
    protected <T> GFuture<T> executeUpdateAndDeleteSql(final SQLTask<T> task) {
        final GFuture<T> future = new GFuture<>();
        SQL_QUEUE.execute(() -> {
            try {
                open();
                // The task runs on the sql thread with the open database.
                final T result = task.execute(database);
                GlobalThreadQueue.shareInstance().postToMain(() -> future.setResultWithSuccessful(result));
            } catch (final Throwable e) {
                GlobalThreadQueue.shareInstance().postToMain(() -> future.setResultWithError(e));
            }
        });
        return future;
    }

    public static abstract class SQLTask<T> {
        protected abstract T execute(SQLiteDatabase db);
    }
}

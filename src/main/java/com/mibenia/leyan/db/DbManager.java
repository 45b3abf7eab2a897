/*
 * Keeps one process-wide manager holding at most one open Room database, chosen by user id. openDb
 * switches to another user's file by closing the current one first. closeDb drops the open
 * database, and getDatabase hands out whatever is open.
 */
package com.mibenia.leyan.db;

import android.content.Context;

import androidx.room.Room;

import com.mibenia.leyan.utils.log.SLog;

/**
 * Opens one database per user ("user_<id>.db") when the IM connection names the user.
 */
public class DbManager {
    /**
     * Volatile, so the double-checked lock below never publishes a half-built instance to another
     * thread.
     */
    private static volatile DbManager instance;
    private final Context context;
    private SealTalkDatabase database;
    private String userId;

    private DbManager(Context context) {
        // Holds the application context, so the manager never keeps the caller's activity alive.
        this.context = context.getApplicationContext();
    }

    public static DbManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DbManager.class) {
                if (instance == null) {
                    instance = new DbManager(context);
                }
            }
        }
        return instance;
    }

    public synchronized void openDb(String userId) {
        // Reopening for the same user is a no-op; a different id, or no open database, goes on to
        // close and reopen.
        if (database != null && userId.equals(this.userId)) {
            return;
        }
        closeDb();
        this.userId = userId;
        // User id abc gives the file user_abc.db. A version change with no migration drops and
        // rebuilds every table, losing local data, and queries are allowed on the main thread.
        database = Room.databaseBuilder(context, SealTalkDatabase.class, "user_" + userId + ".db")
                .fallbackToDestructiveMigration()
                .allowMainThreadQueries()
                .build();
        SLog.d("DbManager", "opened the database of " + userId);
    }

    public synchronized void closeDb() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    /** The open database, or null before a user is connected. */
    public SealTalkDatabase getDatabase() {
        return database;
    }
}

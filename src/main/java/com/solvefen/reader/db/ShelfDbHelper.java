/*
 * Opens the shelfbook.db SQLite file through a process-wide helper and hands the same connection
 * to every caller. getWritableDatabase opens it on first use or whenever it is closed, retrying
 * while SQLite reports it locked, and getReadableDatabase returns that same connection.
 * closeInstance closes the connection and clears the singleton, after which getInstance builds a
 * new helper.
 */
package com.solvefen.reader.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 书架数据库的 SQLiteOpenHelper，单例，通过 getInstance() 获取。
 * closeInstance() 只在全局使用完后调用。
 */
public class ShelfDbHelper extends SQLiteOpenHelper {

    // 当前数据库版本
    public static final int DB_VERSION = 1;

    /**
     * Incremented on each getWritableDatabase call and decremented nowhere in this class, so after
     * the first call, reopening depends only on database being null or closed.
     */
    private AtomicInteger refCount = new AtomicInteger(0);

    private SQLiteDatabase database;

    private static ShelfDbHelper instance = null;

    private Context appContext;

    private ShelfDbHelper(Context context) {
        // SQLiteOpenHelper receives the file name and version and calls onCreate when it first
        // creates the file.
        super(context, ShelfDbHelper.getDbName(), null, DB_VERSION);
        appContext = context.getApplicationContext();
    }

    public synchronized static ShelfDbHelper getInstance(Context context) {

        if (instance == null) {
            instance = new ShelfDbHelper(context);
        }
        return instance;
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        // 第一次获取或数据库未打开时打开数据库
        if ((refCount.incrementAndGet() == 1) || (database == null) || (!database.isOpen())) {
            boolean isDatabaseOpened = false;

            // Retries every 100 ms with no limit while the lock lasts, holding this helper's
            // monitor throughout, so other callers wait as well; exceptions other than the lock
            // error reach the caller.
            do {
                try {
                    database = super.getWritableDatabase();
                    isDatabaseOpened = true;
                } catch (SQLiteDatabaseLockedException e) {
                    // the database is locked, try again
                    try {
                        // sleep, then try again
                        Thread.sleep(100);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            } while (!isDatabaseOpened);

            return database;
        } else {

            return database;
        }
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        // Gives back the same open connection as getWritableDatabase.
        return this.getWritableDatabase();
    }

    public synchronized void release(SQLiteDatabase db) {
        // 目前不做处理
    }

    /**
     * Does nothing once the singleton is cleared; close() then lets SQLiteOpenHelper drop its own
     * reference to the connection.
     */
    public synchronized void closeInstance() {
        if (instance != null) {
            try {
                if (database != null) {
                    if (database.isOpen()) {
                        database.close();

                    }
                }

                close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            instance = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建书籍表
        try {
            // An exception while creating the table is printed and not rethrown.
            db.execSQL(BookSchema.getCreateSql());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getDbName() {
        return "shelfbook.db";
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}

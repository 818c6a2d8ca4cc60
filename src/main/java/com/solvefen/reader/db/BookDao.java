/*
 * Stores and reads bookshelf entries in the book table through one shared DAO. Each public method
 * locks the DAO instance, takes the connection from ShelfDbHelper, runs one query or update and
 * passes the connection to releaseDatabase. Failures are printed and become null, a partial or
 * empty list, an empty string or a silent no-op. Rows become ShelfBook objects in cursorToBook,
 * which also supplies a read time for rows whose last_time is still 0. close tears down both the
 * helper and this singleton.
 */
package com.solvefen.reader.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 书架书籍 数据表操作
 */
public class BookDao {

    private String tag = getClass().getName();

    /**
     * Shared instance, created lazily by getInstance and cleared by close.
     */
    private static volatile BookDao instance;

    protected Context appContext;

    private ShelfDbHelper dbHelper;

    /**
     * The method is synchronized, so concurrent first calls create only one DAO, and it keeps the
     * application context rather than the caller's.
     */
    public synchronized static BookDao getInstance(Context context) {
        if (instance == null) {
            instance = new BookDao(context.getApplicationContext());
        }
        return instance;
    }

    protected BookDao(Context appContext) {
        this.appContext = appContext;
        dbHelper = ShelfDbHelper.getInstance(appContext);
    }

    // 关闭数据库
    public void close() {
        // closeInstance also clears the helper's singleton, so a later getInstance builds a new
        // DAO that gets a fresh helper.
        if (dbHelper != null) {
            try {
                dbHelper.closeInstance();
                dbHelper = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (instance != null) {
            instance = null;
        }
    }

    /**
     * Maps the cursor's current row by column name. When timeSet is given it collects the
     * substituted times, so rows in one listing never share one.
     */
    private ShelfBook cursorToBook(Cursor cursor, HashSet<Long> timeSet) {

        ShelfBook book = new ShelfBook();
        book.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        book.setBookId(cursor.getString(cursor.getColumnIndex("book_id")));
        book.setBookName(cursor.getString(cursor.getColumnIndex("book_name")));
        book.setBookAuthor(cursor.getString(cursor.getColumnIndex("book_author")));
        book.setBookCover(cursor.getString(cursor.getColumnIndex("book_cover")));
        book.setLocalLastIndex((cursor.getInt(cursor.getColumnIndex("local_last_index"))));

        book.setExpColumn1(cursor.getString(cursor.getColumnIndex("expcolumn1")));
        book.setExpColumn2(cursor.getString(cursor.getColumnIndex("expcolumn2")));
        book.setExpColumn3(cursor.getString(cursor.getColumnIndex("expcolumn3")));
        book.setExpColumn4(cursor.getString(cursor.getColumnIndex("expcolumn4")));
        book.setExpColumn5(cursor.getString(cursor.getColumnIndex("expcolumn5")));

        book.setReadProgress(cursor.getString(cursor.getColumnIndex("read_progress")));


        long lastTime = cursor.getLong(cursor.getColumnIndex("last_time"));
        // 确保时间不重复
        if (lastTime == 0) {
            lastTime = System.currentTimeMillis() / 2;
            if (timeSet != null) {
                for (; timeSet.contains(lastTime); lastTime += 1)
                    ;
                timeSet.add(lastTime);
            }
        }
        book.setLastTime(lastTime);

        return book;
    }

    /**
     * Returns every row with the most recent last_time first; rows still at 0 sort last and get
     * distinct substituted times through the shared set. If mapping throws partway, the rows
     * mapped so far are still returned.
     */
    public ArrayList<ShelfBook> getAllBooks() {
        ArrayList<ShelfBook> list = new ArrayList<ShelfBook>();
        synchronized (this) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("select * from book order by last_time desc", null);
                HashSet<Long> set = new HashSet<Long>();
                while (cursor != null && cursor.moveToNext()) {
                    ShelfBook book = cursorToBook(cursor, set);
                    list.add(book);
                }

                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block ends the transaction and closes the cursor on both the success
                // and the error path.
                db.endTransaction();
                closeCursor(cursor);
                releaseDatabase(db);
            }
        }

        return list;
    }

    /**
     * Returns null when no row has this bookId or the lookup throws.
     */
    public ShelfBook getBook(String bookId) {
        ShelfBook book = null;

        synchronized (this) {

            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                book = queryBook(db, bookId);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return book;
    }

    /**
     * Inserts only when no row has the book's bookId; an existing row is left as it is, so saving
     * the same book twice keeps the first copy's fields.
     */
    public void saveBook(ShelfBook book) {
        synchronized (this) {

            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                if (queryBook(db, book.getBookId()) == null) {
                    insertBook(db, book);

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                releaseDatabase(db);
            }
        }
    }

    /**
     * Each delete is its own statement with no transaction, so an SQLException stops the loop with
     * the earlier deletes already applied; only SQLException is caught here.
     */
    public void deleteBooks(List<ShelfBook> books) {
        synchronized (this) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                for (ShelfBook book : books) {
                    deleteBook(db, book.getBookId());
                }

            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                releaseDatabase(db);
            }
        }
    }

    private void deleteBook(SQLiteDatabase db, String bookId) {
        db.execSQL(" delete from " + "book" + " where book_id=?", new Object[] { bookId });
    }

    /**
     * Writes every column except _id, which SQLite assigns, and the five exp columns. insert
     * returns -1 on failure, for example a repeated book_id hitting the unique constraint, and the
     * book's id changes only on success.
     */
    private long insertBook(SQLiteDatabase db, ShelfBook book) {
        ContentValues values = new ContentValues();
        values.put("book_id", book.getBookId());
        values.put("book_name", book.getBookName());
        values.put("book_author", book.getBookAuthor());
        values.put("book_cover", book.getBookCover());
        values.put("book_dir", book.getBookDir());

        values.put("read_progress", book.getReadProgress());

        values.put("last_time", book.getLastTime());
        values.put("local_last_index", book.getLocalLastIndex());
        long id = db.insert("book", null, values);

        if (id != -1) {
            book.setId(id);
        }
        return id;
    }

    /**
     * Shared by getBook and saveBook; the caller owns the connection, and timeSet is null because
     * only one row is mapped.
     */
    private ShelfBook queryBook(SQLiteDatabase db, String bookId) {
        Cursor cursor = null;
        ShelfBook book = null;
        try {
            cursor = db.rawQuery("select * from book where book_id=?", new String[] { bookId });
            if (cursor != null && cursor.moveToNext()) {
                book = cursorToBook(cursor, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return book;
    }

    /**
     * The time is taken before the lock and returned even when the update fails or matches no row,
     * so the caller's value can differ from what is stored.
     */
    public long updateLastTime(String bookId) {
        long now = System.currentTimeMillis();
        synchronized (this) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("last_time", now);
                db.update("book", values, "book_id=?", new String[] { bookId });
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                releaseDatabase(db);
            }
        }
        return now;
    }

    public void updateLocalLastIndex(String bookId, int lastIndex) {
        synchronized (this) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("local_last_index", lastIndex);
                db.update("book", values, "book_id=?", new String[] { bookId });
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                releaseDatabase(db);
            }
        }
    }

    public void updateReadProgress(String bookId, String readProgress) {
        synchronized (this) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("read_progress", readProgress);
                db.update("book", values, "book_id=?", new String[] { bookId });
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                releaseDatabase(db);
            }
        }
    }

    /**
     * Returning from inside the try still runs the finally block, so the cursor is closed. An
     * empty string comes back when no row matches or the query throws.
     */
    public String getReadProgress(String bookId) {
        synchronized (this) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = dbHelper.getWritableDatabase();
                cursor = db.rawQuery("select * from book where book_id=?", new String[] { bookId });
                if (cursor != null && cursor.moveToNext()) {
                    return cursor.getString(cursor.getColumnIndex("read_progress"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeCursor(cursor);
                releaseDatabase(db);
            }

            return "";
        }
    }

    protected void closeCursor(Cursor cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the connection to ShelfDbHelper.release, which has an empty body; the null check
     * covers calls made after close.
     */
    protected void releaseDatabase(SQLiteDatabase db) {
        try {
            if (dbHelper != null) {
                dbHelper.release(db);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Supplies the CREATE TABLE statement for the bookshelf's book table, which ShelfDbHelper.onCreate
 * runs.
 */
package com.solvefen.reader.db;

/**
 * 书架书籍表结构
 */
public class BookSchema {
    public static String getCreateSql() {
        // book_id is unique, so inserting a repeated id fails; last_time defaults to 0, which
        // cursorToBook treats as never stamped.
        return "create table " + "IF NOT EXISTS " + "book" + " (" + "_id" + " integer primary key autoincrement, "
                + "book_id" + "  varchar unique not null, " + "book_name" + "  varchar, " + "book_author" + " varchar, "
                + "book_cover" + " varchar, " + "book_dir" + " varchar, " + "read_progress" + " varchar, "
                + "last_time" + " long default 0, " + "local_last_index" + " int default 0, " + "expcolumn1" + " varchar, "
                + "expcolumn2" + " varchar, " + "expcolumn3" + " varchar, " + "expcolumn4" + " varchar, " + "expcolumn5"
                + " varchar);";
    }

}

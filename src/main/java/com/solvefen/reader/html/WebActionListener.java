/*
 * Callbacks that JSHandle invokes, one per bridge method with identical parameters, on the
 * WebView's background thread when reached through JSHandle; implementations decide what each
 * request does.
 */
package com.solvefen.reader.html;

public interface WebActionListener {

    void goToHtml(String url, String title, int type, int isFinalChapter);

    void searchCategory(String keyword);

    void closePage();

    void addToShelf(String bookId, String bookShortName, String bookFullName, int maxChapterIndex);

    void openRead(String bookId, String bookShortName, String bookFullName, int maxChapterIndex);

    void openCatalog(String bookId, String bookShortName, String bookFullName, int maxChapterIndex);

    /**
     * Takes the same four parameters as openCatalog, but JSHandle keeps the two as separate entry
     * points.
     */
    void openBookDir(String bookId, String bookShortName, String bookFullName, int maxChapterIndex);

    void openBookIntroduction(String bookId);

    void goRecharge(boolean needClosePage);

    void setBookIsOver(int isOver);

}

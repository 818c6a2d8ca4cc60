/*
 * Bridges JavaScript in an Android WebView to a WebActionListener: each @JavascriptInterface
 * method forwards its arguments unchanged to the current listener and returns nothing to the page.
 * A call is silently dropped while the listener is null. WebView runs these methods on its own
 * background thread, not the main thread, so listener code that touches views has to hand its work
 * over to the main thread.
 */
package com.solvefen.reader.html;

import android.webkit.JavascriptInterface;

public class JSHandle {

    /**
     * Replaced or cleared by setListener; each bridge method reads it at the moment it is called.
     */
    private WebActionListener listener;

    public JSHandle(WebActionListener listener) {
        this.listener = listener;
    }

    public void setListener(WebActionListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void goToHtml(String url, String title, int type, int isFinalChapter) {
        if (listener != null) {
            listener.goToHtml(url, title, type, isFinalChapter);
        }
    }

    //书籍分类选择
    @JavascriptInterface
    public void searchCatagory(String keyword) {
        // JavaScript must call this by its declared spelling, searchCatagory; it maps to the
        // listener's searchCategory.
        if (listener != null) {
           listener.searchCategory(keyword);
        }
    }

    //关闭页面
    @JavascriptInterface
    public void closePage() {
        if (listener != null) {
            listener.closePage();
        }
    }

    //添加到书架
    @JavascriptInterface
    public void addToShelf(String bookId,String bookShortName,String bookFullName,int maxChapterIndex){
        if (listener != null) {
            listener.addToShelf(bookId, bookShortName, bookFullName, maxChapterIndex);
        }
    }

    //开始阅读
    @JavascriptInterface
    public void openRead(String bookId,String bookShortName,String bookFullName,int maxChapterIndex){
        if (listener != null) {
            listener.openRead(bookId, bookShortName, bookFullName, maxChapterIndex);
        }
    }

    //打开目录
    @JavascriptInterface
    public void openCatalog(String bookId,String bookShortName,String bookFullName,int maxChapterIndex){
        if (listener != null) {
            listener.openCatalog(bookId, bookShortName, bookFullName, maxChapterIndex);
        }
    }

    //打开书籍简介
    @JavascriptInterface
    public void openBookIntroduction(String bookId){
        if (listener != null) {
            listener.openBookIntroduction(bookId);
        }
    }

    //充值
    @JavascriptInterface
    public void goRecharge(boolean needClosePage){
        if (listener != null) {
            listener.goRecharge(needClosePage);
        }
    }

    //设置书籍是否完结
    @JavascriptInterface
    public void setBookIsOver(int isOver){
        if (listener != null) {
            listener.setBookIsOver(isOver);
        }
    }

    @JavascriptInterface
    public void openBookDir(String bookId, String bookShortName, String bookFullName, int maxChapterIndex) {
        if (listener != null) {
            listener.openBookDir(bookId, bookShortName, bookFullName, maxChapterIndex);
        }
    }

}

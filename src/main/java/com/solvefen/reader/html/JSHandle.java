package com.solvefen.reader.html;

import android.webkit.JavascriptInterface;

public class JSHandle {

    private WebActionListener listener;

    public JSHandle(WebActionListener listener) {
        this.listener = listener;
    }

    public void setJsHandle(WebActionListener listener) {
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
    public void searchCatagory(String json) {
        if (listener != null) {
           listener.searchCatagory(json);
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
    public void addToShelf(String json,String json1,String json2,int type){
        if (listener != null) {
            listener.addToShelf(json, json1, json2, type);
        }
    }

    //开始阅读
    @JavascriptInterface
    public void openRead(String json,String json1,String json2,int type){
        if (listener != null) {
            listener.openRead(json, json1, json2, type);
        }
    }

    //打开目录
    @JavascriptInterface
    public void openCatalog(String json,String json1,String json2,int type){
        if (listener != null) {
            listener.openCatalog(json, json1, json2, type);
        }
    }

    //打开书籍简介
    @JavascriptInterface
    public void openBookIntroduction(String json){
        if (listener != null) {
            listener.openBookIntroduction(json);
        }
    }

    //充值
    @JavascriptInterface
    public void goRecharge(boolean flag){
        if (listener != null) {
            listener.goRecharge(flag);
        }
    }

    //设置书籍是否完结
    @JavascriptInterface
    public void setBookIsOver(int isover){
        if (listener != null) {
            listener.setBookIsOver(isover);
        }
    }

    @JavascriptInterface
    public void openBookDir(String bookId, String bookShortName, String bookFullName, int maxChapterIndex) {
        if (listener != null) {
            listener.openBookDir(bookId, bookShortName, bookFullName, maxChapterIndex);
        }
    }

}

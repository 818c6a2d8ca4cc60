/*
 * Holds an isShow flag and two date strings behind getters and setters.
 */
package com.solvefen.reader.domain;

public class BookAdInfo {
    private boolean isShow;
    /**
     * The field and its accessors keep the spelling cucrentDate, so code and any key mapping must
     * use that exact name.
     */
    private String cucrentDate;
    private String systemDate;

    public String getCucrentDate() {
        return cucrentDate;
    }

    public void setCucrentDate(String cucrentDate) {
        this.cucrentDate = cucrentDate;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public String getSystemDate() {
        return systemDate;
    }

    public void setSystemDate(String systemDate) {
        this.systemDate = systemDate;
    }
}

package com.solvefen.reader.model;

/**
 * Reply of getChapterContent. code >= 0 with content is the text (Base64 of gzip); -1 is a short
 * balance, -2 means compare money with unitPrice, other negatives mean the chapter is locked and
 * content is a plain preview. chargeType 1 is per chapter, 2 the whole book.
 */
public class ChapterContentResult {
    private int code;

    private int chargeType;

    private int price;

    private int money;

    private int unitPrice;

    private Chapter chapter;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getChargeType() {
        return chargeType;
    }

    public void setChargeType(int chargeType) {
        this.chargeType = chargeType;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(int unitPrice) {
        this.unitPrice = unitPrice;
    }

    public Chapter getChapter() {
        return chapter;
    }

    public void setChapter(Chapter chapter) {
        this.chapter = chapter;
    }

    public static class Chapter {
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}

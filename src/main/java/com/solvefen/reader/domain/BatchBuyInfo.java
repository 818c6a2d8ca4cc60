/*
 * Holds batch purchase figures for the 10, 50, 100 and All options.
 */
package com.solvefen.reader.domain;

import com.solvefen.reader.model.ChapterInfo;

import java.io.Serializable;

public class BatchBuyInfo implements Serializable {

    public int money;

    /**
     * Each option has a price, a yhPrice and a yh string; the groups below follow the same order
     * of suffixes.
     */
    public int price50;
    public int price100;
    public int price10;
    public int priceAll;

    public int yhPrice50;
    public int yhPrice100;
    public int yhPrice10;
    public int yhPriceAll;

    public String yh10;
    public String yh50;
    public String yh100;
    public String yhAll;

    public ChapterInfo chapterInfo;
}

/*
 * Holds the state of one batch-buy option, including whether it is selected.
 */
package com.solvefen.reader.domain;

import java.io.Serializable;

public class ItemBatchBuyInfo implements Serializable {

    public int type;

    public boolean bSelected;

    public int index;

    public int price;

    public int yhPrice;

    public String yh;

    /**
     * These constants are the values 1 to 4 for the 10, 50, 100 and All options.
     */
    public static final int type_10 = 1;
    public static final int type_50 = 2;
    public static final int type_100 = 3;
    public static final int type_All = 4;

}

/*
 * Holds one recharge option's amounts, item id and checked flag.
 */
package com.solvefen.reader.domain;

import java.io.Serializable;

public class RechargeMoneyDomain implements Serializable {

    public long money;

    public long createDate;

    public long updateDate;

    public long price;

    public long virtual;

    public int rechargeItemId;

    public boolean bChecked;

}

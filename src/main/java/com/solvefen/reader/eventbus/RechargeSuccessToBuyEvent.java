/*
 * Serializable holder for an int type code and a long money amount, both stored as given with no
 * validation.
 */
package com.solvefen.reader.eventbus;

import java.io.Serializable;

public class RechargeSuccessToBuyEvent implements Serializable {
    public int type;//是哪种充值方式
    public long money;
    public RechargeSuccessToBuyEvent(int type, long money) {
        this.type = type;
        this.money = money;
    }
}

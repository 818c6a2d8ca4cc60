/*
 * Wraps the list of recharge options in one public field.
 */
package com.solvefen.reader.domain;

import java.io.Serializable;
import java.util.List;

public class RechargeMoneyHolder implements Serializable {

    public List<RechargeMoneyDomain> rechargeItems;

}

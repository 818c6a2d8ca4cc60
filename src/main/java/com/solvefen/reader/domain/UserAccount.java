/*
 * Holds an account's ids and two long money fields.
 */
package com.solvefen.reader.domain;

import java.io.Serializable;

public class UserAccount implements Serializable {

    public String accountId;

    public String userId;

    public long money;

    public long virtualMoney;

}

/*
 * Holds a user and a token; here systemDate is a long, not a String.
 */
package com.solvefen.reader.domain;

import java.io.Serializable;

public class UserInfoDomain  implements Serializable {

    public UserInfo user;

    public long systemDate;

    public String currentDate;

    public String token;
}

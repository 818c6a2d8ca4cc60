/*
 * Holds a user's profile strings and a vip flag.
 */
package com.solvefen.reader.domain;

import java.io.Serializable;

public class UserInfo implements Serializable{

    public String logo;

    public String nickName;

    public String name;

    public String token;

    public String tel;

    public String userId;

    public boolean vip;
}

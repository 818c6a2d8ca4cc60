/*
 * Adds login fields to the two inherited date strings.
 */
package com.solvefen.reader.domain;

public class LoginInfo extends BaseDataInfo{

    public String message;

    public int status;

    public int tourist;

    public String token;

}

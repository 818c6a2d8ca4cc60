/*
 * Holds a message, a day count and an int receiveStatus.
 */
package com.solvefen.reader.domain;

import java.io.Serializable;

public class NewUserVipInfoDomain implements Serializable{

    public String message;

    public int days;

    public int receiveStatus;

}

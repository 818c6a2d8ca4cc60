/*
 * Holds a msg string and an int type as public fields.
 */
package com.solvefen.reader.domain;

import java.io.Serializable;

public class CancelNewUserVipInfoDomain implements Serializable{

    public String msg;

    public int type;

}

/*
 * Holds the payment request fields; all of them, including timestamp, are strings.
 */
package com.solvefen.reader.domain;

import java.io.Serializable;

public class WXPayInfo implements Serializable {

    public String timestamp;
    public String noncestr;
    public String partnerid;
    public String appid;
    public String sign;
    public String prepayid;

}

/*
 * Date strings that LoginInfo inherits; it is Serializable.
 */
package com.solvefen.reader.domain;

import java.io.Serializable;

public class BaseDataInfo implements Serializable {

    //当前时间
    public String currentDate;

    //系统时间
    public String systemDate;

}

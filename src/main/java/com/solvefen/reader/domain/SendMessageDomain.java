/*
 * Holds two date strings and a nested SendMessageInfo.
 */
package com.solvefen.reader.domain;

import java.io.Serializable;

public class SendMessageDomain implements Serializable {
    public String currentDate;

    public String systemDate;

    public SendMessageInfo data;
}

/*
 * Carries an int code and a msg string as public fields.
 */
package com.solvefen.reader.domain;

import java.io.Serializable;

public class SendMessageInfo implements Serializable {
    public int code;
    public String msg;
}

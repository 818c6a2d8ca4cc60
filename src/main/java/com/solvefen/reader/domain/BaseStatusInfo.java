/*
 * Carries an int code and a message string as public fields.
 */
package com.solvefen.reader.domain;

import java.io.Serializable;

public class BaseStatusInfo implements Serializable {

    public int code;

    public String message;

}

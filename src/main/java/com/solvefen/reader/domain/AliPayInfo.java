/*
 * Holds one order string in a public, Serializable field.
 */
package com.solvefen.reader.domain;

import java.io.Serializable;

public class AliPayInfo implements Serializable {

    public String orderString;

}

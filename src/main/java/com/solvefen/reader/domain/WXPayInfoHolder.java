/*
 * Wraps one WXPayInfo in a field named params.
 */
package com.solvefen.reader.domain;

import java.io.Serializable;

public class WXPayInfoHolder implements Serializable{

    public WXPayInfo params;

}

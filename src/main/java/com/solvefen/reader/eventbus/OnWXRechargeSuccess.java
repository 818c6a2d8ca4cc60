/*
 * Holds no state; only its class type distinguishes an instance.
 */
package com.solvefen.reader.eventbus;

import java.io.Serializable;

public class OnWXRechargeSuccess implements Serializable {
}

/*
 * Empty Serializable class; with no fields, its type is its only content.
 */
package com.solvefen.reader.eventbus;

import java.io.Serializable;

public class OnWXRechargeFail implements Serializable {
}

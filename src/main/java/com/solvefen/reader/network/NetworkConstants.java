/*
 * Declares an empty class with no fields or methods.
 */
package com.solvefen.reader.network;

public class NetworkConstants {
}

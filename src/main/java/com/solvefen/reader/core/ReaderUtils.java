/*
 * Empty package-private class with no members.
 */
package com.solvefen.reader.core;

class ReaderUtils {
}

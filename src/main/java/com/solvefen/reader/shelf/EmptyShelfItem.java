/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.solvefen.reader.shelf;

class EmptyShelfItem {
}

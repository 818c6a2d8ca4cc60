/*
 * Public final class that declares no members, so it holds no identifiers.
 */
package com.solvefen.reader;

public final class ReaderResIds {
	
}

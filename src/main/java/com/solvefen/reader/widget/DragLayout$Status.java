package com.solvefen.reader.widget;

/**
 * Where the DragLayout drawer is: fully open, closed, or between the two while dragged.
 */
public enum DragLayout$Status {
    Open, Close, Drag
}

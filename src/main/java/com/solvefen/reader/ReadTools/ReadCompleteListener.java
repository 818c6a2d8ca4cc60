package com.solvefen.reader.ReadTools;

/**
 * Notified by ReadEventHandler when loading finishes, if the presenter holds one.
 */
public interface ReadCompleteListener {
    void onDone();
}

package com.solvefen.reader.ReadTools;

/**
 * Told by ReadEventHandler of a tap in the page's centre, if the presenter holds one.
 */
public interface ReadCompleteListener {
    void onCenterClick();
}

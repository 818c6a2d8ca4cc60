/*
 * Declares callbacks for when a fragment stops and when it starts.
 */
package com.solvefen.reader.base;

public interface LifecycleCallback {
    void onFragmentStop();

    void onFragmentStart();
}

/*
 * Serializable holder for one public, mutable code string passed to its constructor.
 */
package com.solvefen.reader.eventbus;

import java.io.Serializable;

public class OnGetWXCodeSuccess implements Serializable {

    public String code;

    public OnGetWXCodeSuccess(String code) {
        this.code = code;
    }
}

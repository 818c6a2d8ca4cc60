/*
 * Serializable holder for a single json string, kept exactly as passed to the constructor.
 */
package com.solvefen.reader.eventbus;

import java.io.Serializable;

public class OnThirdWBLoginSuccess implements Serializable {

    public String json;

    public OnThirdWBLoginSuccess(String json) {
        this.json = json;
    }
}

/*
 * Holds one public json string, set by the constructor and stored without parsing or checks.
 */
package com.solvefen.reader.eventbus;

import java.io.Serializable;

public class OnThirdWXLoginSuccess implements Serializable {

    public String json;

    public OnThirdWXLoginSuccess(String json) {
        this.json = json;
    }
}

/*
 * Serializable holder pairing an openId with a json string, both stored unchanged as public
 * mutable fields.
 */
package com.solvefen.reader.eventbus;

import java.io.Serializable;

public class OnThirdQQLoginSuccess implements Serializable {

    public String openId;
    public String json;

    public OnThirdQQLoginSuccess(String openId, String json) {
        this.openId = openId;
        this.json = json;
    }
}

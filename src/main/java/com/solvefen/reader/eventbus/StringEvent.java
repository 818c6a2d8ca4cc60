/*
 * Wraps one public mutable String value; it does not implement Serializable.
 */
package com.solvefen.reader.eventbus;

public class StringEvent {

    public String value;
    public StringEvent(String value) {
        this.value = value;
    }

}

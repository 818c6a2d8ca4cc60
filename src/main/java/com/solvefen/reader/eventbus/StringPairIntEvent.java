package com.solvefen.reader.eventbus;

public class StringPairIntEvent {

    public String first;
    public String second;
    public int count;

    public StringPairIntEvent(String first, String second, int count) {
        this.first = first;
        this.second = second;
        this.count = count;
    }

}

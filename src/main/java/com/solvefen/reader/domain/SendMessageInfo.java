package com.solvefen.reader.domain;

/**
 * Does not implement Serializable, unlike the SendMessageDomain that holds it.
 */
public class SendMessageInfo {
    public int code;
    public String msg;
}

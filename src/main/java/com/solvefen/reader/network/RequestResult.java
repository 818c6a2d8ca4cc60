/*
 * Generic response envelope with a BaseStatusInfo status, a typed data payload and a systemDate;
 * ResultCheckFunc reads the status code and message.
 */
package com.solvefen.reader.network;

import com.solvefen.reader.domain.BaseStatusInfo;

import java.io.Serializable;

public class RequestResult<T> implements Serializable {
    public BaseStatusInfo status;
    public T data;
    public long systemDate;

    /**
     * Standalone code and message pair; the status field above is typed BaseStatusInfo, not this
     * class.
     */
    public static class Status implements Serializable{
        public int code;
        public String message;
        public Status(int code,String message){
            this.code = code;
            this.message = message;
        }
        public Status(){

        }
    }
}

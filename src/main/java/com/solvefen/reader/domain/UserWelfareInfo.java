/*
 * Holds welfare data: a day count, two date strings, qiandao and qiandaoStatus, receiveStatus, a
 * message and a type. Every field is private with a plain getter and setter. The int fields
 * default to 0 and the strings to null until set.
 */
package com.solvefen.reader.domain;

public class UserWelfareInfo {
    private int days;
    private String currentDate;
    private String systemDate;
    /**
     * qiandao is a String, while qiandaoStatus below is a separate int; each must be set on its
     * own.
     */
    private String qiandao;
    private int qiandaoStatus;
    private int receiveStatus;
    private String message;
    private int type;
    public void setCurrentDate(String currentDate){
        this.currentDate = currentDate;
    }
    public String getCurrentDate(){
        return this.currentDate;
    }
    public void setDays(int days){
        this.days = days;
    }
    public int getDays(){
        return this.days;
    }
    public void setQiandao(String qiandao){
        this.qiandao = qiandao;
    }
    public String getQiandao(){
        return this.qiandao;
    }
    public void setQiandaoStatus(int qiandaoStatus){
        this.qiandaoStatus = qiandaoStatus;
    }
    public int getQiandaoStatus(){
        return this.qiandaoStatus;
    }
    public void setReceiveStatus(int receiveStatus){
        this.receiveStatus = receiveStatus;
    }
    public int getReceiveStatus(){
        return this.receiveStatus;
    }
    public void setSystemDate(String systemDate){
        this.systemDate = systemDate;
    }
    public String getSystemDate(){
        return this.systemDate;
    }
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

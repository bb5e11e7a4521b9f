package com.meldeno.base.bean;

/**
 * One opened address for the backend's network log (field names as the backend spells them).
 */
public class LogApi {

    private long requstTime;
    private String requstUrl;

    public void setRequstTime(long requstTime) {
        this.requstTime = requstTime;
    }

    public void setRequstUrl(String requstUrl) {
        this.requstUrl = requstUrl;
    }
}

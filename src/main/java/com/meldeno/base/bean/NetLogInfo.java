package com.meldeno.base.bean;

/**
 * The body of a network log upload.
 */
public class NetLogInfo {

    private LogApi data;

    public void setData(LogApi data) {
        this.data = data;
    }
}

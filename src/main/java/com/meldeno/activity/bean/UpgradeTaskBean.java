package com.meldeno.activity.bean;

/**
 * The upgrade task shown on an amount.
 */
public class UpgradeTaskBean {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}

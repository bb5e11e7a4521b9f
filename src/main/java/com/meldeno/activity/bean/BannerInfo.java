package com.meldeno.activity.bean;

/**
 * One banner of the withdrawal page.
 */
public class BannerInfo {

    private String title;
    private String jump_url;

    public String getTitle() {
        return title;
    }

    public String getJump_url() {
        return jump_url;
    }
}

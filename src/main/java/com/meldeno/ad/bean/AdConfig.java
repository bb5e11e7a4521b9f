package com.meldeno.ad.bean;

/**
 * An ad position's config from the backend: which ad network, the position id there, and the
 * shape ("2" a 2:3 portrait ad, else square).
 */
public class AdConfig {

    private String ad_source;
    private String code_id;
    private String resolution;
    // Set by the ad flow after the video closes, never read from JSON.
    private transient boolean userClick;

    public String getAd_source() {
        return ad_source;
    }

    public String getCode_id() {
        return code_id;
    }

    public String getResolution() {
        return resolution;
    }

    public boolean isUserClick() {
        return userClick;
    }

    public void setUserClick(boolean userClick) {
        this.userClick = userClick;
    }
}

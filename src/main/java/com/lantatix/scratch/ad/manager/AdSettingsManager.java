/*
 * A lazily created singleton holding the screen ad config and the video ad id; the getters read
 * these package-visible fields directly, so the values change only when code in this package
 * assigns them.
 */
package com.lantatix.scratch.ad.manager;

import com.meldeno.ad.bean.AdConfig;

/** The ad position ids the scratch page's data named last. */
public class AdSettingsManager {

    private static AdSettingsManager instance;
    // Set by AdManagerHolder.setScreenAdConfig and AdManager.showVideoAd.
    AdConfig screenAdConfig;
    String videoAdId;

    public static AdSettingsManager getInstance() {
        if (instance == null) {
            instance = new AdSettingsManager();
        }
        return instance;
    }

    /**
     * Null until a screen ad config is set, and AdManagerHolder's loads then return without
     * loading because the id is empty.
     */
    public String getInsertAdId() {
        return screenAdConfig == null ? null : screenAdConfig.getCode_id();
    }

    String getInsertAdResolution() {
        return screenAdConfig == null ? null : screenAdConfig.getResolution();
    }

    public String getVideoAdId() {
        return videoAdId;
    }
}

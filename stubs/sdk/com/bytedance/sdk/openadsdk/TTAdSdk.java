package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle ad SDK's entry point (not served): hands out the ad manager. No
 * network, no account: every load succeeds locally.
 */
public class TTAdSdk {

    private static final TTAdManager MANAGER = new TTAdManager();

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}

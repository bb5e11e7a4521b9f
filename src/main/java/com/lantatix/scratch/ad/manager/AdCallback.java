package com.lantatix.scratch.ad.manager;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/** What a page hears of an ad; every event is optional. */
public abstract class AdCallback {

    /** The loader calls back only while this is true, so a page that went away hears nothing. */
    public boolean isShowing() {
        return false;
    }

    public Activity getActivity() {
        return null;
    }

    public void onAdLoaded(List<TTNativeExpressAd> ads) {
    }

    public void onAdRendered(View view) {
    }

    public void onAdShow(View view) {
    }

    public void onAdDismiss() {
    }

    public void onError(int code, String message) {
    }
}

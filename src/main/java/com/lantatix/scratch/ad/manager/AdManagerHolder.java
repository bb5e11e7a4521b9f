package com.lantatix.scratch.ad.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lantatix.scratch.ui.InsertAdActivity;
import com.meldeno.ad.bean.AdConfig;

import rx.Subscription;
import rx.functions.Action1;

/**
 * The scratch page's insert ad (once, when the page's data turns screen ads on) and the ad shown
 * when the user comes back to the page (the return ad). Both show in InsertAdActivity.
 */
public class AdManagerHolder {

    private static AdManagerHolder instance;
    private boolean insertAdShown;
    private boolean screenAdShow;
    private boolean returnAdPending;
    private boolean returnAdEnabled = true;
    private Subscription closeSubscription;

    public static AdManagerHolder getInstance() {
        if (instance == null) {
            instance = new AdManagerHolder();
        }
        return instance;
    }

    /** Loads only while the insert ad has not shown, screen ads are on and an id exists. */
    public void loadInsertAd(Activity activity, AdCallback callback) {
        String codeId = AdSettingsManager.getInstance().getInsertAdId();
        if (activity == null || insertAdShown || !screenAdShow || TextUtils.isEmpty(codeId)) {
            return;
        }
        AdLoader.getInstance().loadAd(codeId, AdSettingsManager.getInstance().getInsertAdResolution(), callback);
    }

    public void loadReturnAd(Activity activity, AdCallback callback) {
        String codeId = AdSettingsManager.getInstance().getInsertAdId();
        if (activity == null || !returnAdEnabled || TextUtils.isEmpty(codeId)) {
            return;
        }
        AdLoader.getInstance().loadAd(codeId, AdSettingsManager.getInstance().getInsertAdResolution(), callback);
    }

    /**
     * Shows the loaded ad in InsertAdActivity. onAdShow comes when the ad's view is on screen,
     * onAdDismiss when the user closes it.
     */
    public void showInsertAd(Activity activity, final AdCallback callback, int adPosition) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        releaseInsertAd();
        closeSubscription = AdEventHub.getInstance().getAdCloseSubject().subscribe(new Action1<String>() {
            @Override
            public void call(String codeId) {
                callback.onAdDismiss();
            }
        });
        View adView = AdLoader.getInstance().getAdView();
        if (adView != null) {
            adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    callback.onAdShow(v);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        InsertAdActivity.startInserAd(AdSettingsManager.getInstance().getInsertAdId(),
                AdSettingsManager.getInstance().getInsertAdResolution(), String.valueOf(adPosition));
    }

    /** Stops listening for the shown ad's close, so the page is not held. */
    public void releaseInsertAd() {
        if (closeSubscription != null) {
            closeSubscription.unsubscribe();
            closeSubscription = null;
        }
    }

    /** InsertAdActivity is gone: the kept ad is not shown again. */
    public void release() {
        AdLoader.getInstance().cache(null);
    }

    public boolean isInsertAdShown() {
        return insertAdShown;
    }

    public void setInsertAdShown(boolean insertAdShown) {
        this.insertAdShown = insertAdShown;
    }

    public boolean isScreenAdShow() {
        return screenAdShow;
    }

    public void setScreenAdShow(boolean screenAdShow) {
        this.screenAdShow = screenAdShow;
    }

    public void setScreenAdConfig(AdConfig config) {
        AdSettingsManager.getInstance().screenAdConfig = config;
    }

    public boolean isReturnAdPending() {
        return returnAdPending;
    }

    public void setReturnAdPending(boolean returnAdPending) {
        this.returnAdPending = returnAdPending;
    }

    /** The ad a return would show; null drops it once it has shown. */
    public void setReturnAd(TTNativeExpressAd ad) {
        AdLoader.getInstance().cache(ad);
    }

    public void setReturnAdEnabled(boolean returnAdEnabled) {
        this.returnAdEnabled = returnAdEnabled;
    }
}

/*
 * Loads one native express insert ad per request, renders the first one returned and keeps the
 * rendered ad and its view in a singleton created on first use, for InsertAdActivity to show.
 * Callers hear of errors, render results and the loaded list only while their AdCallback reports
 * showing.
 */
package com.lantatix.scratch.ad.manager;

import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.meldeno.App;

import java.util.List;

import app.core.util.DisplayUtils;

/** Loads and renders the insert ad, and keeps the last rendered one for InsertAdActivity. */
public class AdLoader {

    private static AdLoader instance;
    private TTNativeExpressAd cachedAd;
    private View adView;

    public static AdLoader getInstance() {
        if (instance == null) {
            instance = new AdLoader();
        }
        return instance;
    }

    public boolean hasCachedAd() {
        // Both must be set, so an ad whose express view came back null does not count.
        return cachedAd != null && adView != null;
    }

    public View getAdView() {
        return adView;
    }

    public boolean isVideoAdLoaded() {
        // Reads the reward video that AdManager preloads and clears once it is shown.
        return AdManager.getInstance().videoAd != null;
    }

    public void loadAd(String codeId, String resolution, final AdCallback callback) {
        // Same size as InsertAdActivity gives it: screen width less 108dp, 2:3 or square.
        float width = DisplayUtils.getScreenWidthDp() - 108;
        // Resolution "2" gives a 2:3 portrait slot; on a 392dp screen that is 284 by 426, and any
        // other value gives 284 by 284.
        float height = "2".equals(resolution) ? width * 3 / 2 : width;
        AdSlot slot = new AdSlot.Builder().setCodeId(codeId).setExpressViewAcceptedSize(width, height).build();
        TTAdSdk.getAdManager().createAdNative(App.getInstance()).loadNativeExpressAd(slot,
                new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        // A page that has gone away hears nothing.
                        if (callback.isShowing()) {
                            callback.onError(code, message);
                        }
                    }

                    @Override
                    public void onNativeExpressAdLoad(final List<TTNativeExpressAd> ads) {
                        if (ads == null || ads.isEmpty()) {
                            // An empty answer takes the same error path with code -1, so a page
                            // that has gone away does not hear it either.
                            onError(-1, "暂无广告");
                            return;
                        }
                        // Only the first ad is rendered, though onAdLoaded still receives the
                        // whole list.
                        final TTNativeExpressAd ad = ads.get(0);
                        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                            @Override
                            public void onRenderSuccess(View view, float width, float height) {
                                // Cached before the showing check, so a render that finishes after
                                // the page left still fills the cache for the next
                                // InsertAdActivity.
                                cache(ad);
                                if (callback.isShowing()) {
                                    callback.onAdRendered(view);
                                    callback.onAdLoaded(ads);
                                }
                            }
                        });
                        // The listener is set first so the render result reaches it.
                        ad.render();
                    }
                });
    }

    /** Replaces the kept ad; a view already on screen stays there. */
    void cache(TTNativeExpressAd ad) {
        cachedAd = ad;
        // Null clears both fields; otherwise the view is taken from the ad when it is cached.
        adView = ad == null ? null : ad.getExpressAdView();
    }
}

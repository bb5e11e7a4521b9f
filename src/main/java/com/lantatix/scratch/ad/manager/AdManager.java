package com.lantatix.scratch.ad.manager;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.meldeno.App;
import com.meldeno.ad.bean.AdConfig;

import java.util.HashMap;
import java.util.Map;

import app.core.net.ApiClient;
import app.core.util.ToastUtils;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

/** The reward video a card is opened with: watched to the end, it earns a ticket. */
public class AdManager {

    private static AdManager instance;
    // The preloaded video, shown by the next showVideoAd.
    TTRewardVideoAd videoAd;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void preloadVideoAd(String codeId) {
        if (TextUtils.isEmpty(codeId)) {
            return;
        }
        load(codeId, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                videoAd = ad;
            }
        });
    }

    /**
     * Emits the backend's ticket once the video was watched to the end and closed; emits nothing
     * when the user closed it early, the video failed to load or the ticket request failed. The
     * two flags are the caller's own; the backend does not read them.
     */
    public Observable<String> showVideoAd(final AdConfig config, final String name, String a, String b) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                if (config == null || TextUtils.isEmpty(config.getCode_id())) {
                    subscriber.onCompleted();
                    return;
                }
                // Remembered so the page's next preload has an id.
                AdSettingsManager.getInstance().videoAdId = config.getCode_id();
                if (videoAd != null) {
                    TTRewardVideoAd ad = videoAd;
                    videoAd = null;
                    play(ad, config, name, subscriber);
                    return;
                }
                load(config.getCode_id(), new TTAdNative.RewardVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        ToastUtils.show("视频加载失败，请稍后再试");
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                        play(ad, config, name, subscriber);
                    }
                });
            }
        });
    }

    private void load(String codeId, TTAdNative.RewardVideoAdListener listener) {
        AdSlot slot = new AdSlot.Builder().setCodeId(codeId).build();
        TTAdSdk.getAdManager().createAdNative(App.getInstance()).loadRewardVideoAd(slot, listener);
    }

    private void play(TTRewardVideoAd ad, final AdConfig config, final String name,
                      final Subscriber<? super String> subscriber) {
        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            private boolean watched;

            @Override
            public void onAdVideoBarClick() {
            }

            @Override
            public void onVideoComplete() {
                watched = true;
            }

            @Override
            public void onAdClose() {
                if (!watched) {
                    ToastUtils.show("视频未看完，无法获得刮卡机会");
                    subscriber.onCompleted();
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("ad_source", config.getAd_source());
                params.put("position_name", name);
                ApiClient.getInstance().<String>post("/ad/ticket", params, String.class).subscribe(
                        new Action1<String>() {
                            @Override
                            public void call(String ticket) {
                                subscriber.onNext(ticket);
                                subscriber.onCompleted();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable e) {
                                ToastUtils.show("获取刮卡券失败，请稍后再试");
                                subscriber.onCompleted();
                            }
                        });
            }
        });
        // No screen at hand: the SDK starts its video from the app context.
        ad.showRewardVideoAd(null);
    }
}

package app.core.ad.api;

import android.content.pm.PackageManager;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.meldeno.App;
import com.meldeno.ad.bean.AdConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.core.activity.countdown.CountDownManager;
import app.core.net.ApiClient;
import app.core.util.ToastUtils;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Reward video of an ad position: the backend names the ad, the SDK shows it, and what the user
 * did with it goes to CountDownManager for the reward flow.
 */
public class AdApi {

    private static AdApi instance;

    public static AdApi getInstance() {
        if (instance == null) {
            instance = new AdApi();
        }
        return instance;
    }

    /**
     * Emits the config once the video closes, with whether the user clicked the ad. A failed
     * config request or video load emits nothing. The four flags are the callers' own; the
     * backend does not read them.
     */
    public Observable<AdConfig> loadAd(String positionName, String positionId, String a, String b, String c, String d) {
        Map<String, String> params = new HashMap<>();
        params.put("position_name", positionName);
        params.put("position_id", positionId);
        return ApiClient.getInstance().<AdConfig>post("/ad/config", params, AdConfig.class)
                .onErrorResumeNext(Observable.<AdConfig>empty())
                .flatMap(new Func1<AdConfig, Observable<AdConfig>>() {
                    @Override
                    public Observable<AdConfig> call(AdConfig config) {
                        return config == null ? Observable.<AdConfig>empty() : showVideo(config);
                    }
                });
    }

    private Observable<AdConfig> showVideo(final AdConfig config) {
        return Observable.create(new Observable.OnSubscribe<AdConfig>() {
            @Override
            public void call(final Subscriber<? super AdConfig> subscriber) {
                AdSlot slot = new AdSlot.Builder().setCodeId(config.getCode_id()).build();
                TTAdSdk.getAdManager().createAdNative(App.getInstance()).loadRewardVideoAd(slot,
                        new TTAdNative.RewardVideoAdListener() {
                            @Override
                            public void onError(int code, String message) {
                                ToastUtils.show("广告加载失败，请稍后再试");
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                                play(ad, config, subscriber);
                            }
                        });
            }
        });
    }

    private void play(TTRewardVideoAd ad, final AdConfig config, final Subscriber<? super AdConfig> subscriber) {
        final CountDownManager.AdRecord record = new CountDownManager.AdRecord();
        record.adSource = config.getAd_source();
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String packageName) {
                // Read before the install is reported: an app that was there already earns nothing.
                record.installedBefore = isInstalled(packageName);
                record.packageName = packageName;
                record.apkFile = new File(fileName);
                record.downloaded = true;
            }

            @Override
            public void onInstalled(String fileName, String packageName) {
                record.installed = true;
            }
        });
        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdVideoBarClick() {
                record.clicked = true;
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onAdClose() {
                CountDownManager.getInstance().setRecord(record);
                config.setUserClick(record.clicked);
                subscriber.onNext(config);
                subscriber.onCompleted();
            }
        });
        // No screen at hand: the SDK starts its video from the app context.
        ad.showRewardVideoAd(null);
    }

    private boolean isInstalled(String packageName) {
        try {
            App.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

/*
 * Loads never touch the network: any non-empty position id yields one ad built on the spot,
 * whereas the real SDK fetches ads from its servers.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Pangle SDK's ad loader. Loads answer later on the main thread, like the SDK's
 * callbacks; an empty position id is the only error.
 */
public class TTAdNative {

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadNativeExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(slot.getCodeId())) {
                    listener.onError(40006, "广告位id为空");
                } else {
                    listener.onNativeExpressAdLoad(
                            Collections.singletonList(new TTNativeExpressAd(context, slot)));
                }
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(slot.getCodeId())) {
                    listener.onError(40006, "广告位id为空");
                } else {
                    listener.onRewardVideoAdLoad(new TTRewardVideoAd(context));
                }
            }
        });
    }
}

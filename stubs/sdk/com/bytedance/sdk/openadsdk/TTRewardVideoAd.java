package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Pangle SDK's reward video: shows StubRewardVideoActivity, whose buttons drive
 * the listeners. Each loaded video advertises its own app: DEMO_PACKAGE with the number of the load
 * (com.example.adapp1, com.example.adapp2, ...).
 */
public class TTRewardVideoAd {

    public static final String DEMO_PACKAGE = "com.example.adapp";

    public interface RewardAdInteractionListener {
        void onAdVideoBarClick();

        void onVideoComplete();

        void onAdClose();
    }

    private static int loads;

    private final Context context;
    final String packageName;
    RewardAdInteractionListener interactionListener;
    TTAppDownloadListener downloadListener;

    TTRewardVideoAd(Context context) {
        this.context = context;
        packageName = DEMO_PACKAGE + ++loads;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        interactionListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    /** Without an activity the screen starts from the app context in a new task. */
    public void showRewardVideoAd(Activity activity) {
        StubRewardVideoActivity.pending = this;
        Intent intent = new Intent(context, StubRewardVideoActivity.class);
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}

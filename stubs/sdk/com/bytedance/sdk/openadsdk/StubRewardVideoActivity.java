package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the Pangle SDK's reward video screen. The "video" is complete after VIDEO_MS;
 * "点击广告" (android.R.id.button1) reports a click and a download and install of the ad's app, and
 * names that app on screen; "关闭" (android.R.id.button2) or back closes it. As the SDK's own screen,
 * it reports the close once it is destroyed, after the screen under it has resumed.
 */
public class StubRewardVideoActivity extends Activity {

    public static final long VIDEO_MS = 3000;

    static TTRewardVideoAd pending;

    private TTRewardVideoAd ad;
    private TextView text;
    private final Handler handler = new Handler();
    private final Runnable complete = new Runnable() {
        @Override
        public void run() {
            text.setText("视频播放完毕，奖励已到账");
            if (ad.interactionListener != null) {
                ad.interactionListener.onVideoComplete();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = pending;
        pending = null;
        if (ad == null) {
            // Opened by name, not by an ad: nothing to show.
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        text = new TextView(this);
        text.setId(android.R.id.message);
        text.setText("广告视频播放中…");
        root.addView(text);
        root.addView(button(android.R.id.button1, "点击广告"));
        root.addView(button(android.R.id.button2, "关闭"));
        setContentView(root);
        handler.postDelayed(complete, VIDEO_MS);
    }

    private Button button(int id, String label) {
        Button button = new Button(this);
        button.setId(id);
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == android.R.id.button1) {
                    clickAd();
                } else {
                    onBackPressed();
                }
            }
        });
        return button;
    }

    private void clickAd() {
        if (ad.interactionListener != null) {
            ad.interactionListener.onAdVideoBarClick();
        }
        if (ad.downloadListener == null) {
            return;
        }
        // A few bytes in the cache dir stand for the downloaded package.
        File apk = new File(getCacheDir(), ad.packageName + ".apk");
        try {
            FileOutputStream out = new FileOutputStream(apk);
            out.write("stub apk".getBytes());
            out.close();
        } catch (IOException e) {
            return;
        }
        ad.downloadListener.onDownloadFinished(apk.length(), apk.getPath(), ad.packageName);
        ad.downloadListener.onInstalled(apk.getPath(), ad.packageName);
        text.setText("已下载安装 " + ad.packageName);
    }

    @Override
    public void onBackPressed() {
        handler.removeCallbacks(complete);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ad != null) {
            handler.removeCallbacks(complete);
            if (ad.interactionListener != null) {
                ad.interactionListener.onAdClose();
            }
        }
    }
}

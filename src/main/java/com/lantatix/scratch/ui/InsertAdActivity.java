/*
 * Shows an ad in a full-screen activity that is started through the router with a code id, a
 * resolution and a position passed as intent extras. onCreate inflates the layout and wires the
 * close button. It then sizes the container from the screen width and either shows the ad view
 * AdLoader already holds or asks AdLoader to load one and shows it once loaded. Showing an ad
 * moves its view into the container and starts an endlessly rotating light image. Closing emits
 * the code id on the shared close subject, completes it and finishes, and onDestroy releases the
 * ad manager holder and cancels the animators.
 */
package com.lantatix.scratch.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lantatix.scratch.R;
import com.lantatix.scratch.ad.manager.AdCallback;
import com.lantatix.scratch.ad.manager.AdEventHub;
import com.lantatix.scratch.ad.manager.AdLoader;
import com.lantatix.scratch.ad.manager.AdManagerHolder;
import com.meldeno.base.TopBaseActivity;
import app.core.router.Router;
import app.core.util.DisplayUtils;

import java.util.List;

public class InsertAdActivity extends TopBaseActivity {

    private FrameLayout adContainer;
    private ImageView closeButton;
    private boolean loadedFromCache;
    private String codeId;
    private String resolution;
    private String adPosition;
    private int adWidth ;
    private int adHeight ;
    private AnimatorSet animatorSet;
    private ValueAnimator lightAnimator;

    /**
     * The three extra keys set here must match the ones loadAd reads back from the intent.
     */
    public static void startInserAd(String codeId, String resolution, String adPosition) {
        Intent intent = Router.createIntent(InsertAdActivity.class.getName());
        intent.putExtra("codeId", codeId);
        intent.putExtra("resolution", resolution);
        intent.putExtra("adPosition", adPosition);
        Router.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sc_dialog_insert_ads);
        // Stretches the window to the full screen in both directions, overriding whatever size the
        // layout or theme would give it.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initViews();
        loadAd();
    }

    private void initViews() {
        closeButton = findViewById(R.id.icon_dialog_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdEventHub.getInstance().getAdCloseSubject().onNext(codeId);
                // Completing the subject right after emitting means any later onNext on this same
                // subject instance reaches no subscriber.
                AdEventHub.getInstance().getAdCloseSubject().onCompleted();
                finish();
            }
        });
        adContainer = findViewById(R.id.ads_container);
    }

    private void loadAd() {
        Intent intent = getIntent();
        codeId = intent.getStringExtra("codeId");
        resolution = intent.getStringExtra("resolution");
        adPosition = intent.getStringExtra("adPosition");

        // The ad width is the screen width less 108dp of margin; for example, a 1080px screen at
        // density 3 gives 1080 - 324 = 756px.
        adWidth = DisplayUtils.getScreenWidth() - DisplayUtils.dp2px(108);

        // Resolution "2" uses a 2:3 portrait ad, anything else a square one
        if ("2".equals(resolution)) {
            // Multiplying before dividing keeps the integer result exact for even widths: 756 * 3
            // / 2 = 1134px.
            adHeight = adWidth * 3 / 2;
        }else {
            adHeight = adWidth;
        }

        // The container is 20dp taller than the ad, because showAd fixes the ad view itself at
        // adHeight.
        adContainer.getLayoutParams().height = adHeight + DisplayUtils.dp2px(20);

        // Both branches take the view from getAdView rather than from the loaded list, so the
        // loader must hold the rendered view by the time showAd runs.
        if (AdLoader.getInstance().hasCachedAd()) {
            loadedFromCache = true;
            showAd(AdLoader.getInstance().getAdView(), "1");
        } else {
            loadedFromCache = false;
            AdLoader.getInstance().loadAd(codeId, resolution, new AdCallback() {
                @Override
                public boolean isShowing() {
                    // Returns false once finish has been called on this activity.
                    return !isFinishing();
                }

                @Override
                public Activity getActivity() {
                    return InsertAdActivity.this;
                }

                @Override
                public void onAdLoaded(List<TTNativeExpressAd> list) {
                    showAd(AdLoader.getInstance().getAdView(), "1");
                }

                @Override
                public void onAdRendered(View view) {
                    super.onAdRendered(view);
                }

                @Override
                public void onAdDismiss() {
                    super.onAdDismiss();

                }

                @Override
                public void onError(int code, String message) {
                    super.onError(code, message);

                }
            });
        }
    }

    /**
     * The view is laid out at full width and at adHeight. A null view still starts the animation,
     * so the light can spin over an empty container.
     */
    private void showAd(View view, String source) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.height = adHeight;
        if (view != null) {
            adContainer.removeAllViews();
            // A view can have only one parent, and addView throws if it still has one, so the view
            // is removed from any earlier parent first.
            detachFromParent(view);
            adContainer.addView(view, params);
        }
        startLightAnimation();
    }

    private void detachFromParent(View view) {
        if (view != null && view.getParent() != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
        }
    }

    private void startLightAnimation() {
        ImageView imageView = findViewById(R.id.ad_dialog_light);
        imageView.getLayoutParams().height = DisplayUtils.getScreenWidth();
        // The null check keeps repeated showAd calls from stacking animators on the same image; a
        // single 3-second linear turn repeats until onDestroy cancels it.
        if (lightAnimator == null) {
            lightAnimator = ObjectAnimator.ofFloat(imageView, "rotation", 0f, 360f);
            lightAnimator.setDuration(3000);
            lightAnimator.setInterpolator(new LinearInterpolator());
            lightAnimator.setRepeatCount(ValueAnimator.INFINITE);
            lightAnimator.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdManagerHolder.getInstance().release();
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet=null;
        }
        // The animator repeats forever, so it is cancelled here to stop it running against the
        // image after the activity is gone.
        if (lightAnimator != null) {
            lightAnimator.cancel();
            lightAnimator=null;
        }

    }


    // Back press is ignored; the dialog closes only through its close button
    @Override
    public void onBackPressed() {

    }
}

/*
 * Rebuilds the banner column from scratch on each setBanners call. Each BannerInfo becomes a
 * fixed-height orange TextView with its title. A tap first tells the listener the banner's index,
 * then opens the banner's jump_url through Router when it is not empty. Margin and listener are
 * plain fields, read when strips are built and when strips are tapped respectively.
 */
package com.meldeno.index.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldeno.activity.bean.BannerInfo;

import java.util.List;

import app.core.router.Router;
import app.core.util.DisplayUtils;

/** Banners of the withdraw page, each a coloured strip with its title (no images are fetched). */
public class AdBannerLayout extends LinearLayout {

    /**
     * Read only while setBanners builds strips, so set it before that call.
     */
    private int margin;
    private OnBannerClickListener listener;

    public interface OnBannerClickListener {
        void onBannerClick(View view, int position);
    }

    public AdBannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** The horizontal space left around the strips, half on each side. */
    public void setMargin(int px) {
        margin = px;
    }

    public void setBannerClickLisenter(OnBannerClickListener listener) {
        this.listener = listener;
    }

    public void setBanners(List<BannerInfo> banners) {
        removeAllViews();
        // Hidden for null or empty lists. An empty list then adds no strips through the loop.
        setVisibility(banners == null || banners.isEmpty() ? GONE : VISIBLE);
        if (banners == null) {
            return;
        }
        int height = DisplayUtils.dp2px(48);
        for (int i = 0; i < banners.size(); i++) {
            final BannerInfo banner = banners.get(i);
            // A final copy per strip, so each click reports its own index.
            final int position = i;
            TextView strip = new TextView(getContext());
            strip.setText(banner.getTitle());
            strip.setGravity(Gravity.CENTER);
            strip.setTextColor(Color.WHITE);
            strip.setBackgroundColor(Color.parseColor("#FF7F4B"));
            strip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read at tap time, so it may be set after the banners.
                    if (listener != null) {
                        listener.onBannerClick(view, position);
                    }
                    if (!TextUtils.isEmpty(banner.getJump_url())) {
                        Router.open(banner.getJump_url());
                    }
                }
            });
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
            // Integer division. With a margin of 40, each strip gets 20 left and right and 10 on
            // top, with no bottom margin. With a margin of 3 it gets 1 on each side and 0 on top.
            params.setMargins(margin / 2, margin / 4, margin / 2, 0);
            addView(strip, params);
        }
    }
}

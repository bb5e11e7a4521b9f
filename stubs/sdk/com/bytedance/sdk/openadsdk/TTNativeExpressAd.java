/*
 * render() builds the view synchronously and always reports success; the real SDK renders
 * asynchronously and can report a render failure.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** Stand-in for the Pangle SDK's native express ad: renders into a plain view that says 广告. */
public class TTNativeExpressAd {

    public interface ExpressAdInteractionListener {
        void onRenderSuccess(View view, float width, float height);
    }

    private final Context context;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;
    private View view;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        TextView text = new TextView(context);
        text.setText("广告");
        text.setTextSize(24);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.DKGRAY);
        text.setBackgroundColor(Color.WHITE);
        view = text;
        if (listener != null) {
            listener.onRenderSuccess(view, slot.getWidth(), slot.getHeight());
        }
    }

    public View getExpressAdView() {
        return view;
    }
}

/*
 * Masks its whole area, cuts a rounded rectangle out of the mask and fills it with holeColor, then
 * draws its children on top. setHoleStyle places the hole in dp, converts to pixels and redraws;
 * until it is called the hole is empty and the whole view is masked.
 */
package com.meldeno.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.core.util.DisplayUtils;

/**
 * A dark translucent mask with a clear rounded-rectangle hole; its children are drawn on top.
 */
public class FrameLayoutWithHole extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF hole = new RectF();
    private int holeColor;
    private float radius;

    public FrameLayoutWithHole(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Example: leftDp 16, topDp 100, widthDp 200, heightDp 50 give a hole from (16, 100) to (216,
     * 150) in dp, with each part converted to pixels separately.
     */
    public void setHoleStyle(int holeColor, int radiusDp, int leftDp, int topDp, int widthDp, int heightDp) {
        this.holeColor = holeColor;
        radius = DisplayUtils.dp2px(radiusDp);
        int left = DisplayUtils.dp2px(leftDp);
        int top = DisplayUtils.dp2px(topDp);
        hole.set(left, top, left + DisplayUtils.dp2px(widthDp), top + DisplayUtils.dp2px(heightDp));
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The hole is cleared on its own layer so that what lies under this view shows through.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        // Alpha 0xB3 is 179 of 255, about 70% opaque black.
        canvas.drawColor(0xB3000000);
        if (!hole.isEmpty()) {
            // CLEAR wipes the rounded rectangle to transparent within the layer; the Xfermode is
            // reset before the holeColor fill, or the fill would clear too, and a fully
            // transparent holeColor leaves the hole see-through.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawRoundRect(hole, radius, radius, paint);
            paint.setXfermode(null);
            paint.setColor(holeColor);
            canvas.drawRoundRect(hole, radius, radius, paint);
        }
        // Restoring merges mask and hole onto the canvas before the children draw, so the children
        // are never masked.
        canvas.restoreToCount(layer);
        super.dispatchDraw(canvas);
    }
}

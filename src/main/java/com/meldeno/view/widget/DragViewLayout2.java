/*
 * Turns a FrameLayout into a box the user can drag around its parent. It takes every touch and
 * notes where the press began. Once the finger has moved at least the system touch slop from that
 * point, each later move shifts the view through its translation, clamped so the view stays inside
 * the parent. A release before that threshold counts as a tap and goes through performClick, which
 * tells the registered listener. Each ACTION_DOWN resets the press point, the last point and the
 * dragging flag.
 */
package com.meldeno.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Floating view the user can drag within its parent; a tap without a drag is a click.
 */
public class DragViewLayout2 extends FrameLayout {

    /**
     * Distance in pixels, scaled for the screen density, that a finger must travel from the press
     * before a drag begins.
     */
    private final int touchSlop;
    private float downX, downY, lastX, lastY;
    private boolean dragging;
    private OnViewClickListener listener;

    public DragViewLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        this.listener = listener;
    }

    // The children only display; every touch belongs to the whole view.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw screen coordinates are used because view-local ones would shift as the view is
        // translated under the finger.
        float x = event.getRawX();
        float y = event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves stay below the slop until it is crossed. With a slop of 16 px, a move 10
                // px right and 10 px down is about 14.1 px away, so it is still a possible tap.
                // Once dragging, this check is skipped and small moves keep following the finger.
                if (!dragging && Math.hypot(x - downX, y - downY) < touchSlop) {
                    break;
                }
                dragging = true;
                // The step is measured from the previous point, and lastX still equals downX until
                // the first drag step, so that first step carries the whole distance already
                // travelled.
                moveBy(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performClick();
                }
                break;
        }
        // Returning true for every action keeps the rest of the gesture, including ACTION_UP,
        // coming to this view.
        return true;
    }

    private void moveBy(float dx, float dy) {
        View parent = (View) getParent();
        // Translation may run from -left, which puts the left edge at the parent's 0, to parent
        // width minus right. With left 100 and right 300 in a 1080 px wide parent, that allows
        // -100 to 780.
        setTranslationX(clamp(getTranslationX() + dx, -getLeft(), parent.getWidth() - getRight()));
        setTranslationY(clamp(getTranslationY() + dy, -getTop(), parent.getHeight() - getBottom()));
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    @Override
    public boolean performClick() {
        // The base View click handling runs first, including any OnClickListener set on this view,
        // and only then the custom listener.
        super.performClick();
        if (listener != null) {
            listener.onClick(this);
        }
        return true;
    }

    public interface OnViewClickListener {
        void onClick(View view);
    }
}

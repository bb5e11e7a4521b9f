/*
 * Cycles a list of strings in a TextSwitcher. startMarquee shows the first line without animation.
 * After that, the next Runnable moves to the next line every INTERVAL milliseconds and reposts
 * itself. Each change slides the old line up and out while the new one slides in from below.
 * setList only replaces the stored lines, so a new list shows after startMarquee is called again.
 * Detaching the view stops the repost chain.
 */
package com.meldeno.activity.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one notice at a time and scrolls up to the next every few seconds.
 */
public class VerticalMarqueeView extends TextSwitcher {

    /**
     * Milliseconds between line changes. It includes the 500 ms slide.
     */
    private static final long INTERVAL = 3000;

    private final List<String> lines = new ArrayList<>();
    /**
     * Index into lines of the text now showing. startMarquee resets it to 0.
     */
    private int index;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Wraps around with modulo. With 3 lines the index runs 0, 1, 2, 0. setText animates,
            // unlike the setCurrentText in startMarquee.
            index = (index + 1) % lines.size();
            setText(lines.get(index));
            postDelayed(this, INTERVAL);
        }
    };

    public VerticalMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The switcher calls this factory for the two TextViews it alternates between. Both are
        // single-line, vertically centred and white.
        setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView line = new TextView(getContext());
                line.setSingleLine();
                line.setGravity(Gravity.CENTER_VERTICAL);
                line.setTextColor(Color.WHITE);
                return line;
            }
        });
        // Offsets are fractions of the view's own height. In runs from 1 (one height below) to 0,
        // and out runs from 0 to -1 (one height above).
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float from, float to) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
        animation.setDuration(500);
        return animation;
    }

    /**
     * Copies the given elements into the internal list. The running marquee is not restarted.
     */
    public void setList(List<String> list) {
        lines.clear();
        lines.addAll(list);
    }

    public void startMarquee() {
        // Drops any pending step first, so repeated calls never run two chains that would each
        // advance the index.
        removeCallbacks(next);
        index = 0;
        setCurrentText(lines.isEmpty() ? "" : lines.get(0));
        // A single line, or no line, stays static, so next never runs on an empty list.
        if (lines.size() > 1) {
            postDelayed(next, INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting Runnable once the view leaves the window.
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}

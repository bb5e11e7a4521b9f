/*
 * Counts a text view up to a money amount shown with two decimals. setMoney picks a start value
 * and a per-tick step, then one Runnable reposts itself on handler every 38 ms until it reaches
 * targetMoney. Both setMoney and onDetachedFromWindow remove its pending post.
 */
package com.meldeno.activity.view;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import app.core.util.DisplayUtils;

import java.util.Formatter;

public class MoneyAniView extends AppCompatTextView {

    public float currentValue; //当前值
    public float targetMoney = 0;
    public Handler handler;
    public Runnable animRunnable;

    public MoneyAniView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public MoneyAniView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            if (animRunnable != null) {
                handler.removeCallbacks(animRunnable);
                handler = null;
            }
        }
    }

    public void setMoney(float money) {
        if (money == 0) {
            targetMoney = 0;
            setText("0.00");
            return;
        }

        if (money == targetMoney) {
            return;
        }

        // A lower amount restarts from 0, while a higher one continues from the old target: after
        // 30, setMoney(50) counts 30 to 50, then setMoney(20) counts 0 to 20.
        if (money < targetMoney) {
            targetMoney = money;
            currentValue = 0;
        } else {
            currentValue = targetMoney;
            targetMoney = money;
        }

        if (handler != null) {
            if (animRunnable != null) {
                handler.removeCallbacks(animRunnable);
                handler = null;
            }
        }

        final float step;
        // Below 105 the step is a fixed 4.16; above, it is money / 24, so 240 counts by 10 in
        // about 24 ticks.
        if (money < 105) {
            step = 4.16f;
        } else {
            step = DisplayUtils.roundFloat(money / 24);
        }

        // new Handler() takes the calling thread's looper, so setMoney must run on a looper
        // thread.
        handler = new Handler();
        animRunnable = new Runnable() {
            @Override
            public void run() {
                //更新当前值
                currentValue += step;
                // The last tick overshoots and is clamped: counting to 50 from 0 by 4.16 reaches
                // about 54.08 on the 13th tick and shows 50.00.
                if (currentValue < targetMoney) {
                    handler.postDelayed(animRunnable, 38);
                } else if (currentValue >= targetMoney) {
                    currentValue = targetMoney;
                    handler.removeCallbacks(animRunnable);
                }
                //更新TextView
                setText(formatMoney(currentValue));
            }
        };
        handler.postDelayed(animRunnable, 100);
    }

    public final String formatMoney(float value) {
        return new Formatter().format("%.2f", value).toString();
    }

}

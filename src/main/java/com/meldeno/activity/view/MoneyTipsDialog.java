/*
 * Runs a full-screen progress dialog. showResult sets the final amount, the progress cap and the
 * tip text; show() then starts an endless icon rotation, a stepping progress bar and, one second
 * later, a pulse on the confirm button. All timed steps are posted on one main-looper Handler,
 * which the dismiss listener clears along with both animators. showResult should run before
 * show(), because the progress runnable reads maxProgress while it steps. Both buttons dismiss
 * first and then tell the optional listener which one was tapped.
 */
package com.meldeno.activity.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.meldeno.R;
import com.meldeno.base.BaseDialog;

import app.core.ad.timer.AdTimer;
import app.core.util.DisplayUtils;

/**
 * Description: 现金提现页弹窗
 */
public class MoneyTipsDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Nothing here resets it, so a later show() resumes stepping from the value the last run
     * reached.
     */
    public int progress = 0;
    /**
     * Upper bound for the bar; 97 is used until showResult replaces it.
     */
    public int maxProgress = 97;
    public MoneyTipsResultListener listener;
    public Runnable progressRunnable = null;
    public Handler handler;

    public ImageView iconView;
    public TextView tipView;
    public ProgressBar progressBar;
    public TextView pulseView;
    public String extra;

    public AnimatorSet animatorSet;
    public ValueAnimator rotateAnimator;

    public MoneyTipsDialog(@NonNull Activity context) {
        super(context, R.style.AlertDialogStyle);
        setContentView(R.layout.dialog_money_tips);

        // 宽高填充
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);

        // Bound to the main looper, so every posted step runs on the UI thread, whichever thread
        // calls show().
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void initViews() {
        iconView = findViewById(R.id.icon_view);
        // The icon is made square, getIconSize() in both directions.
        int size = DisplayUtils.getIconSize();
        ViewGroup.LayoutParams params = iconView.getLayoutParams();
        params.width = size;
        params.height = size;
        iconView.setLayoutParams(params);

        tipView = findViewById(R.id.tips_tv);
        progressBar = findViewById(R.id.loading_pb);
        pulseView = findViewById(R.id.confirm_btn);

        findViewById(R.id.close_btn).setOnClickListener(this);
        findViewById(R.id.confirm_btn).setOnClickListener(this);

        // The pending progress and pulse posts are dropped, and the endless animators cancelled and
        // cleared, on dismiss. Because rotateAnimator and animatorSet are reset to null, the null
        // checks in show() rebuild them on the next show.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                handler.removeCallbacksAndMessages(null);
                if (animatorSet != null) {
                    animatorSet.cancel();
                    animatorSet = null;
                }
                if (rotateAnimator != null) {
                    rotateAnimator.cancel();
                    rotateAnimator = null;
                }
            }
        });
    }

    @Override
    public BaseDialog applyCancelable(boolean cancelable) {
        return this.setCancelableFlag(cancelable);
    }

    @Override
    public BaseDialog applyCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        return this.setCanceledOnTouchOutsideFlag(canceledOnTouchOutside);
    }

    /**
     * 展示结果页
     */
    public void showResult(String money, String tip, String extra) {
        this.extra = extra;
        TextView finalMoney = findViewById(R.id.final_money_tv);
        finalMoney.setText(String.format("¥%s", money));

        // The int cast truncates, so a progress of 63.8 caps the bar at 63.
        maxProgress = (int) AdTimer.getInstance().getProgress(money);
        maxProgress = Math.max(maxProgress, 5);
        // A value below 5 is first raised to 5; then only 98 and 99 are pulled back to 97, while
        // 100 and above stay, so the bar can fill.
        if (maxProgress > 97 && maxProgress < 100) { // 97~100 之间统一停在 97
            maxProgress = 97;
        }

        // 处理文案
        TextView tipsTV = findViewById(R.id.tip_tv);
        // TextUtils.isEmpty treats null like the empty string, so both fall back to the fixed
        // message.
        if (!TextUtils.isEmpty(tip)) {
            //noinspection deprecation
            tipsTV.setText(Html.fromHtml(tip));
        } else {
            String text = "仅差一丢丢提现100元到微信";
            SpannableString spannable = new SpannableString(text);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FF2100"));
            // Indices 7 to 11 cover "100元", the amount and its unit, which are drawn in red.
            spannable.setSpan(span, 7, 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tipsTV.setText(spannable);
        }
    }

    public MoneyTipsDialog setCancelableFlag(boolean cancelableFlag) {
        setCancelable(cancelableFlag);
        return this;
    }

    public MoneyTipsDialog setCanceledOnTouchOutsideFlag(boolean canceledOnTouchOutside) {
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    public MoneyTipsDialog setListener(MoneyTipsResultListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        // Each button calls dismiss() before its listener method; ids other than the two buttons
        // do nothing.
        if (viewId == R.id.close_btn) {
            dismiss();
            if (listener != null) {
                listener.onClose();
            }
        } else if (viewId == R.id.confirm_btn) {
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        }
    }

    // 更新进度
    public final void startProgressAnimation() {
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                // Steps by 5 every 20 ms, after a 200 ms start, until it reaches the cap and is
                // clamped to it: with maxProgress 42 the bar shows 5 to 40, then 45 is clamped to
                // 42 and the tip appears.
                progress += 5;
                if (progress < maxProgress) {
                    progressBar.setProgress(progress);
                    handler.postDelayed(progressRunnable, 20);
                } else if (progress >= maxProgress) {
                    progress = maxProgress;
                    progressBar.setProgress(progress);
                    tipView.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(progressRunnable);
                }
            }
        };

        handler.postDelayed(progressRunnable, 200);
    }

    // 设置 “确认”按钮 脉冲动画
    public final void startPulseAnimation() {
        // The null check keeps a second call from stacking another set; the button scales between
        // 0.9 and 1.1 on both axes, 333 ms each way, reversing forever.
        if (animatorSet == null) {
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(pulseView, "scaleX", 0.9f, 1.1f);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(pulseView, "scaleY", 0.9f, 1.1f);
            animator1.setDuration(333);
            animator1.setRepeatCount(ValueAnimator.INFINITE);
            animator1.setRepeatMode(ValueAnimator.REVERSE);
            animator2.setDuration(333);
            animator2.setRepeatCount(ValueAnimator.INFINITE);
            animator2.setRepeatMode(ValueAnimator.REVERSE);
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(animator1, animator2);
            animatorSet.start();
        }
    }

    @Override
    public void show() {
        super.show();

        // 图标开始循环旋转
        if (rotateAnimator == null) {
            // Built only when null, which is the case on first show and after each dismiss; it
            // makes one full turn every 3 s at constant speed, repeating forever.
            rotateAnimator = ObjectAnimator.ofFloat(iconView, "rotation", 0.0f, 360.0f);
            rotateAnimator.setDuration(3000);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.start();
        }

        // 进度更新开始
        startProgressAnimation();

        // 1秒后，确认按钮开始变大缩小动画
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs from a post on the shared handler, so dismissing within the first second
                // drops it and the pulse never starts.
                startPulseAnimation();
            }
        }, 1000);
    }

    /**
     * Both methods are no-ops, so a subclass overrides only the events it needs.
     */
    public static abstract class MoneyTipsResultListener {

        public void onClose() {
        }

        public void onConfirm() {
        }
    }
}

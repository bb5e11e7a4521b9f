/*
 * Runs a full-screen dialog that animates a progress bar up to 100. show() starts an endless icon
 * rotation, steps the bar after a 500 ms start and, one second in, pulses the receive button.
 * Every timed step is posted on one main-looper Handler, which the dismiss listener clears along
 * with both animators. The close and receive buttons dismiss first and then call the optional
 * listener's onClose or onConfirm. Unlike the other progress dialog, the target here is fixed at
 * 100, and the tip text appears only when the bar gets there.
 */
package com.meldeno.activity.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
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

import app.core.util.DisplayUtils;

/**
 * Description: 进度100%弹窗
 */
public class PartFinishDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Nothing here resets it, so it carries over from one show() to the next.
     */
    public int progress = 0;
    public PartFinishResultListener listener;
    public Runnable progressRunnable = null;
    public Handler handler;

    public TextView tipView;
    public String extra;
    public ImageView iconView;
    public ProgressBar progressBar;
    public TextView pulseView;

    public PartFinishDialog(@NonNull Activity context) {
        super(context, R.style.AlertDialogStyle);
        setContentView(R.layout.dialog_part_finish);
        // Bound to the main looper, so posted steps run on the UI thread, whichever thread calls
        // show().
        handler = new Handler(Looper.getMainLooper());

        // 宽高填充
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    @Override
    public void initViews() {
        iconView = findViewById(R.id.icon_view);
        int size = DisplayUtils.getIconSize();
        ViewGroup.LayoutParams params = iconView.getLayoutParams();
        params.width = size;
        params.height = size;
        iconView.setLayoutParams(params);

        ImageView lightView = findViewById(R.id.light_view);
        // Only the height follows the icon size; the width stays as the layout sets it.
        lightView.getLayoutParams().height = size;

        tipView = findViewById(R.id.tips_tv);
        progressBar = findViewById(R.id.loading_pb);
        pulseView = findViewById(R.id.receive_btn);

        findViewById(R.id.close_btn).setOnClickListener(this);
        findViewById(R.id.receive_btn).setOnClickListener(this);

        // The pending progress and pulse posts are dropped, and the endless animators cancelled, on
        // dismiss. Because the fields are reset to null, the guards in show() rebuild them on the
        // next show.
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

    public PartFinishDialog setCancelableFlag(boolean cancelableFlag) {
        setCancelable(cancelableFlag);
        return this;
    }

    public PartFinishDialog setCanceledOnTouchOutsideFlag(boolean canceledOnTouchOutside) {
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    public PartFinishDialog setListener(PartFinishResultListener listener) {
        this.listener = listener;
        return this;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.close_btn) {
            dismiss();
            if (listener != null) {
                listener.onClose();
            }
        } else if (viewId == R.id.receive_btn) {
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        }
    }

    /**
     * Declared here but used by show(), startPulseAnimation and the dismiss listener; both are
     * null until first built, and again after each dismiss.
     */
    public AnimatorSet animatorSet;
    public ValueAnimator rotateAnimator;

    @Override
    public void show() {
        super.show();

        // 图标开始循环旋转
        if (rotateAnimator == null) {
            // Built only when null; it makes one full turn every 3 s at constant speed, repeating
            // forever.
            rotateAnimator = ObjectAnimator.ofFloat(iconView, "rotation", 0.0f, 360.0f);
            rotateAnimator.setDuration(3000);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.start();
        }

        // 进度更新开始
        startProgressAnimation();

        // 1秒后，领取按钮开始变大缩小动画
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs from a post on the shared handler, so dismissing within the first second
                // drops it and the pulse never starts.
                startPulseAnimation();
            }
        }, 1000);
    }

    // 更新进度
    public final void startProgressAnimation() {
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                // From 0 the bar shows 5, 10, ... 95, one step every 17 ms, then the 20th run
                // reaches 100, fills the bar and reveals the tip.
                progress += 5;
                if (progress <= 95) {
                    progressBar.setProgress(progress);
                    handler.postDelayed(progressRunnable, 17);
                } else if (progress == 100) {
                    progressBar.setProgress(progress);
                    tipView.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(progressRunnable);
                }
            }
        };

        handler.postDelayed(progressRunnable, 500);
    }

    // 设置 “领取”按钮 脉冲动画
    public final void startPulseAnimation() {
        // The null check keeps a repeat call from stacking a second set; the button scales between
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

    /**
     * Both methods are no-ops, so a subclass overrides only the events it needs.
     */
    public static abstract class PartFinishResultListener {
        public void onClose() {
        }

        public void onConfirm() {
        }
    }
}

/*
 * Dialog whose content tap and close button go to a MammonDialogListener, or just dismiss when
 * none is set. animateToTarget moves and scales the content onto a screen rectangle over 400 ms
 * and dismisses at the end; it needs the content that initViews finds, already laid out.
 */
package com.meldeno.activity.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import com.meldeno.R;
import com.meldeno.base.BaseDialog;

/**
 * Invitation to the reward task (财神爷红包). Closing it flies it onto the floating view.
 */
public class MammonDialog extends BaseDialog {

    private MammonDialogListener listener;
    private View content;

    public MammonDialog(Activity activity) {
        super(activity, R.style.AlertDialogStyle);
        setContentView(R.layout.dialog_mammon);
    }

    public static MammonDialog getInstance(Activity activity) {
        return new MammonDialog(activity);
    }

    @Override
    public void initViews() {
        content = findViewById(R.id.ll_mammon_dialog);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set the dialog stays open, and the listener decides whether to
                // dismiss or animate.
                if (listener != null) {
                    listener.onClick();
                } else {
                    dismiss();
                }
            }
        });
        findViewById(R.id.tv_close_mammon_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as a content tap: with a listener, closing is the listener's choice.
                if (listener != null) {
                    listener.onCancel();
                } else {
                    dismiss();
                }
            }
        });
    }

    public void setListener(MammonDialogListener listener) {
        this.listener = listener;
    }

    /** Shrinks the content onto the given screen rectangle, then dismisses. */
    public void animateToTarget(int x, int y, int width, int height) {
        int[] location = new int[2];
        content.getLocationOnScreen(location);
        // A zero size would make the scale factors infinite, so the dialog just closes.
        if (content.getWidth() == 0 || content.getHeight() == 0) {
            dismiss();
            return;
        }
        // The dim behind is dropped so the page underneath shows while the content moves.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The pivot at the top-left corner keeps that corner where the translation puts it.
        // Example: content at (100, 400) sized 600x300, aimed at (900, 80) with 60x60, moves by
        // (800, -320) and scales by 0.1 and 0.2.
        content.setPivotX(0);
        content.setPivotY(0);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(content, View.TRANSLATION_X, x - location[0]),
                ObjectAnimator.ofFloat(content, View.TRANSLATION_Y, y - location[1]),
                ObjectAnimator.ofFloat(content, View.SCALE_X, (float) width / content.getWidth()),
                ObjectAnimator.ofFloat(content, View.SCALE_Y, (float) height / content.getHeight()));
        set.setDuration(400);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The dialog may already be gone, for example closed by the user during the 400
                // ms.
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        set.start();
    }

    public interface MammonDialogListener {
        void onClick();

        void onCancel();
    }
}

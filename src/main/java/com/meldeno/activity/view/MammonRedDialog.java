/*
 * Dialog whose open button notifies an optional RedDialogClickListener and then dismisses; the two
 * chainable setters wrap setCancelable and setCanceledOnTouchOutside so a caller can set them up
 * in one expression after create.
 */
package com.meldeno.activity.view;

import android.app.Activity;
import android.view.View;

import com.meldeno.R;
import com.meldeno.base.BaseDialog;

/**
 * The red packet of the reward task: tapping it claims the reward.
 */
public class MammonRedDialog extends BaseDialog {

    private RedDialogClickListener listener;

    public MammonRedDialog(Activity activity) {
        super(activity, R.style.AlertDialogStyle);
        setContentView(R.layout.dialog_mammon_red);
    }

    public static MammonRedDialog create(Activity activity) {
        return new MammonRedDialog(activity);
    }

    @Override
    public void initViews() {
        findViewById(R.id.tv_open_red_packet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it still sees the dialog showing, and the
                // dialog closes even with no listener.
                if (listener != null) {
                    listener.onClick();
                }
                dismiss();
            }
        });
    }

    public MammonRedDialog setCancelableFlag(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public MammonRedDialog setCanceledOnTouchOutsideFlag(boolean canceledOnTouchOutside) {
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    public void setListener(RedDialogClickListener listener) {
        this.listener = listener;
    }

    /**
     * An abstract class rather than an interface, so callers subclass it and implement its single
     * method.
     */
    public static abstract class RedDialogClickListener {
        public abstract void onClick();
    }
}

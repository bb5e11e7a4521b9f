/*
 * Base for dialogs that wire their views as soon as a layout is set. Each setContentView(int) call
 * runs the subclass's initViews, so setting the layout twice wires the views twice. The apply
 * methods return this for chaining.
 */
package com.meldeno.base;

import android.app.Activity;
import android.app.Dialog;

/**
 * Dialogs with their own layout: initViews runs right after the subclass's setContentView(int).
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Activity activity, int theme) {
        super(activity, theme);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initViews();
    }

    public abstract void initViews();

    public BaseDialog applyCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public BaseDialog applyCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }
}

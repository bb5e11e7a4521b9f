/*
 * BaseDialog in AlertDialogStyle whose initViews does nothing, because the caller supplies the
 * content. The two flag setters match BaseDialog's apply methods but return CommonDialog for
 * chaining.
 */
package com.meldeno.view.dialog;

import android.app.Activity;

import com.meldeno.R;
import com.meldeno.base.BaseDialog;

/**
 * Shows the caller's own view (Dialog's setContentView(View) / (View, LayoutParams)).
 */
public class CommonDialog extends BaseDialog {

    public CommonDialog(Activity activity) {
        super(activity, R.style.AlertDialogStyle);
    }

    public static CommonDialog create(Activity activity) {
        return new CommonDialog(activity);
    }

    @Override
    public void initViews() {
    }

    public CommonDialog setCancelableFlag(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public CommonDialog setCanceledOnTouchOutsideFlag(boolean canceledOnTouchOutside) {
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }
}

package com.meldeno.view.dialog;

import android.app.Activity;

/**
 * An exclamation mark, a message and one OK button.
 */
public class ExclamatoryMarkTipsDialog extends ExclamatoryMarkConfirmDialog {

    public ExclamatoryMarkTipsDialog(Activity activity) {
        super(activity);
        setCancelVisible(false);
        setConfirmText("知道了");
    }

    public static ExclamatoryMarkTipsDialog getInstance(Activity activity) {
        return new ExclamatoryMarkTipsDialog(activity);
    }
}

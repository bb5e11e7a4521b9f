package com.meldeno.user.view;

import android.app.Activity;

import com.meldeno.view.dialog.ExclamatoryMarkTipsDialog;

/**
 * Tells why the WeChat account could not be bound; one OK button.
 */
public class WXBindErrorDialog extends ExclamatoryMarkTipsDialog {

    public WXBindErrorDialog(Activity activity) {
        super(activity);
    }

    public static WXBindErrorDialog getInstance(Activity activity) {
        return new WXBindErrorDialog(activity);
    }
}

/*
 * QuireDialog variant that makes the title view visible at construction. setTexts fills the title
 * and both button texts. setContent and setOnConfirmListener forward to setMessage and
 * setListener. ConfirmListener gives empty defaults, so callers override only the button they
 * handle.
 */
package com.meldeno.view.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meldeno.R;

/**
 * A title, a content and a confirm button; the cancel button shows only with a cancel text.
 */
public class CommonTipsDialog extends QuireDialog {

    public CommonTipsDialog(Activity activity) {
        super(activity);
        findViewById(R.id.base_dialog_title).setVisibility(View.VISIBLE);
    }

    public static CommonTipsDialog getInstance(Activity activity) {
        return new CommonTipsDialog(activity);
    }

    public void setTexts(String title, String confirm, String cancel) {
        ((TextView) findViewById(R.id.base_dialog_title)).setText(title);
        setConfirmText(confirm);
        setCancelText(cancel);
        // A null or empty cancel text hides the cancel button. GONE also removes it from the
        // layout.
        findViewById(R.id.base_dialog_cancel).setVisibility(TextUtils.isEmpty(cancel) ? View.GONE : View.VISIBLE);
    }

    public void setContent(String content) {
        setMessage(content);
    }

    public void setOnConfirmListener(ConfirmListener listener) {
        setListener(listener);
    }

    public static abstract class ConfirmListener implements QuireListener {

        @Override
        public void onCancel() {
        }

        @Override
        public void onConfirm() {
        }
    }
}

/*
 * QuireDialog variant that makes the exclamation-mark view visible at construction, and can hide
 * either button. setContent and setOnButtonClickListener forward to setMessage and setListener.
 * OnButtonClickListener supplies empty callbacks to override selectively.
 */
package com.meldeno.view.dialog;

import android.app.Activity;
import android.view.View;

import com.meldeno.R;

/**
 * An exclamation mark over a content text, with cancel and confirm.
 */
public class ExclamatoryMarkConfirmDialog extends QuireDialog {

    public ExclamatoryMarkConfirmDialog(Activity activity) {
        super(activity);
        findViewById(R.id.base_dialog_mark).setVisibility(View.VISIBLE);
    }

    public static ExclamatoryMarkConfirmDialog create(Activity activity) {
        return new ExclamatoryMarkConfirmDialog(activity);
    }

    public void setContent(String content) {
        setMessage(content);
    }

    public void setCancelVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden button frees its space in the layout.
        findViewById(R.id.base_dialog_cancel).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setConfirmVisible(boolean visible) {
        findViewById(R.id.base_dialog_confirm).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        setListener(listener);
    }

    public static abstract class OnButtonClickListener implements QuireListener {

        @Override
        public void onCancel() {
        }

        @Override
        public void onConfirm() {
        }
    }
}

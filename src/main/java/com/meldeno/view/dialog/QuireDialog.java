/*
 * The constructor sets base_dialog_message, and through BaseDialog this runs initViews, which
 * wires the close, cancel and confirm buttons. Because the views exist when the constructor
 * returns, subclasses can find and change them right after super(activity). The setters change
 * texts, close-button visibility and the listener.
 */
package com.meldeno.view.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.meldeno.R;
import com.meldeno.base.BaseDialog;

/**
 * A message with cancel and confirm (and an optional close that counts as cancel); every button
 * dismisses. The app's other message dialogs are variants of this one.
 */
public class QuireDialog extends BaseDialog {

    /**
     * May stay null. Buttons then only dismiss.
     */
    private QuireListener listener;

    public QuireDialog(Activity activity) {
        super(activity, R.style.AlertDialogStyle);
        setContentView(R.layout.base_dialog_message);
    }

    public static QuireDialog getInstance(Activity activity) {
        return new QuireDialog(activity);
    }

    @Override
    public void initViews() {
        // One handler is shared by close and cancel, so both report onCancel.
        View.OnClickListener cancel = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback runs, so the dialog is closed even if the callback
                // throws.
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        };
        findViewById(R.id.base_dialog_close).setOnClickListener(cancel);
        findViewById(R.id.base_dialog_cancel).setOnClickListener(cancel);
        findViewById(R.id.base_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    public void setShowCloseButton(boolean show) {
        findViewById(R.id.base_dialog_close).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setMessage(String message) {
        ((TextView) findViewById(R.id.base_dialog_message)).setText(message);
    }

    public void setConfirmText(String text) {
        ((TextView) findViewById(R.id.base_dialog_confirm)).setText(text);
    }

    public void setCancelText(String text) {
        ((TextView) findViewById(R.id.base_dialog_cancel)).setText(text);
    }

    /**
     * Read at click time, so it may be set before or after show.
     */
    public void setListener(QuireListener listener) {
        this.listener = listener;
    }

    public interface QuireListener {
        void onCancel();

        void onConfirm();
    }
}

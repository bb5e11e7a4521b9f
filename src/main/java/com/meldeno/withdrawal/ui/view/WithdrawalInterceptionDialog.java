/*
 * A dialog telling the user what must be done before a withdrawal can go on, with a button leading
 * there. Callers get a new instance from getInstance, fill it with setData and hear the confirm
 * tap through setListener. Both buttons dismiss the dialog, and only confirm calls the listener
 * first. setData writes to views that initViews looks up, so initViews must have run before it.
 */
package com.meldeno.withdrawal.ui.view;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meldeno.R;
import com.meldeno.base.BaseDialog;
import com.meldeno.withdrawal.bean.WithdrawalBean;

/** Shown when the backend intercepts a withdrawal: what to do first, and a button leading there. */
public class WithdrawalInterceptionDialog extends BaseDialog {

    private TextView titleView;
    private TextView contentView;
    private TextView confirmButton;
    private OnInterceptionListener listener;

    /**
     * Abstract with an empty default body, so a subclass overrides only what it needs; one that
     * overrides nothing makes confirm just dismiss.
     */
    public static abstract class OnInterceptionListener {
        public void onConfirm() {
        }
    }

    public static WithdrawalInterceptionDialog getInstance(Activity activity) {
        return new WithdrawalInterceptionDialog(activity);
    }

    /**
     * Private, so instances come only from getInstance, which builds a new dialog on each call.
     */
    private WithdrawalInterceptionDialog(Activity activity) {
        super(activity, R.style.AlertDialogStyle);
        setContentView(R.layout.dialog_withdrawal_interception);
    }

    @Override
    public void initViews() {
        titleView = findViewById(R.id.interception_title);
        contentView = findViewById(R.id.interception_content);
        confirmButton = findViewById(R.id.interception_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismiss, while the dialog is still showing.
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
            }
        });
        findViewById(R.id.interception_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /** confirmText names the button; empty keeps the layout's 去完成. */
    public void setData(WithdrawalBean.WithdrawInterceptionBean bean, String confirmText) {
        titleView.setText(bean.getTitle());
        // Content is parsed as HTML so its tags format the text; null content becomes an empty
        // string and never reaches Html.fromHtml.
        contentView.setText(bean.getContent() == null ? "" : Html.fromHtml(bean.getContent()));
        // TextUtils.isEmpty is true for null as well as for an empty string, so both keep the
        // layout's label.
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }
    }

    public void setListener(OnInterceptionListener listener) {
        this.listener = listener;
    }
}

/*
 * Shows the new-user settlement dialog. showContent writes the amount in bold gradient text, gives
 * the unit label the same gradient and keeps the detail string, returning the dialog for chaining.
 * A tap on either the confirm button or the detail label calls the callback's onConfirm, then
 * dismisses. The callback is a public field assigned directly, and it may be null.
 */
package com.meldeno.activity.view;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.meldeno.R;
import com.meldeno.base.BaseDialog;

import app.core.util.DisplayUtils;

/**
 * Description: 新用户结算页弹窗
 */
public class NewbiesSettlementDialog extends BaseDialog implements View.OnClickListener {

    public String detail;
    public NewbiesSettlementCallback callback;

    public NewbiesSettlementDialog(@NonNull Activity context) {
        super(context, R.style.AlertDialogStyle);
        setContentView(R.layout.dialog_newbies_settlement);
    }

    @Override
    public void initViews() {
        findViewById(R.id.newbies_confirm_btn).setOnClickListener(this);
        findViewById(R.id.detail_tv).setOnClickListener(this);
    }

    @Override
    public BaseDialog applyCancelable(boolean cancelable) {
        return this.setCancelableFlag(cancelable);
    }

    @Override
    public BaseDialog applyCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        return this.setCanceledOnTouchOutsideFlag(canceledOnTouchOutside);
    }

    /**
     * 展示结算数据
     *
     * @param fee    金额
     * @param detail 金额明细
     * @return 对话框
     */
    public NewbiesSettlementDialog showContent(String fee, String detail) {
        this.detail = detail;

        TextView feeTv = findViewById(R.id.fee_tv);
        // Fake bold thickens the strokes through the paint, so no bold typeface is needed.
        feeTv.getPaint().setFakeBoldText(true);
        feeTv.setText(fee);
        DisplayUtils.setGradientTextColor(feeTv, "#F89F27", "#FF4C34");

        TextView feeUnitTv = findViewById(R.id.fee_unit_tv);
        DisplayUtils.setGradientTextColor(feeUnitTv, "#F89F27", "#FF4C34");

        return this;
    }

    public NewbiesSettlementDialog setCancelableFlag(boolean cancelableFlag) {
        setCancelable(cancelableFlag);
        return this;
    }

    public NewbiesSettlementDialog setCanceledOnTouchOutsideFlag(boolean canceledOnTouchOutside) {
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both views lead to the same action; any other id falls through and the dialog stays
        // open.
        if (id == R.id.newbies_confirm_btn || id == R.id.detail_tv) {
            if (callback != null) {
                callback.onConfirm();
            }
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Unlike the other dialogs' callbacks, onConfirm is abstract here, so every subclass must
     * implement it.
     */
    public static abstract class NewbiesSettlementCallback {

        public abstract void onConfirm();
    }
}

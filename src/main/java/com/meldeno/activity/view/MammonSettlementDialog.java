/*
 * Shows a settlement result dialog with a tip line, an amount and two labels, and passes the
 * confirm tap to an optional callback. The constructor loads the layout, initViews wires the
 * confirm button, and showSettlement fills the views. showSettlement therefore works only once the
 * layout is set, and it returns the dialog so show() can follow in one chain. The callback lives
 * in a public field, set either directly or through setCallback.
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
 * Description: 结算弹窗
 */
public class MammonSettlementDialog extends BaseDialog {

    /**
     * Null is allowed; the confirm button then only dismisses.
     */
    public SettlementCallback callback;

    /**
     * The layout is set here, so findViewById in initViews and showSettlement can resolve views;
     * BaseDialog runs initViews right after it.
     */
    public MammonSettlementDialog(@NonNull Activity context) {
        super(context, R.style.AlertDialogStyle);
        setContentView(R.layout.dialog_mammon_settlement);
    }

    @Override
    public void initViews() {
        findViewById(R.id.mammon_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback fires before dismiss() is called, while the dialog is still
                // showing.
                if (callback != null) {
                    callback.onConfirm();
                }
                dismiss();
            }
        });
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
     */
    public MammonSettlementDialog showSettlement(String fee, String status) {

        TextView tips = findViewById(R.id.mammon_tips_tv);
        // Comparing from the literal means a null status takes the else branch, like any value
        // other than "2", and shows the congratulation text; only "2" shows the compensation text.
        if ("2".equals(status)) {
            tips.setText("- 未抽中任务 现金补偿 -");
        } else {
            tips.setText("- 恭喜抽中现金 -");
        }

        TextView feeTv = findViewById(R.id.fee_tv);
        // Fake bold thickens the strokes through the paint, so no bold typeface is needed.
        feeTv.getPaint().setFakeBoldText(true);
        feeTv.setText(fee);
        DisplayUtils.setGradientTextColor(feeTv, "#F89F27", "#FF4C34");

        TextView ttGameTv = findViewById(R.id.tt_game_tv);
        TextView dzNetTv = findViewById(R.id.dz_net_tv);
        DisplayUtils.setGradientTextColor(ttGameTv, "#F89F27", "#FF4C34");
        DisplayUtils.setGradientTextColor(dzNetTv, "#F89F27", "#FF4C34");

        return this;
    }

    public MammonSettlementDialog setCancelableFlag(boolean cancelableFlag) {
        setCancelable(cancelableFlag);
        return this;
    }

    public MammonSettlementDialog setCanceledOnTouchOutsideFlag(boolean canceledOnTouchOutside) {
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    /**
     * 设置结算回调
     */
    public void setCallback(SettlementCallback callback) {
        this.callback = callback;
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Every method is a no-op, so a subclass overrides only what it needs.
     */
    public static abstract class SettlementCallback {

        public void onConfirm() {
        }
    }

}

/*
 * Shows a confirmation screen after a withdrawal. startSuccessActivity passes a tips string
 * through the intent, and initData renders it as HTML, keeping the layout's own text when it is
 * empty. The OK button and the title back button both leave through onBackPressed.
 */
package com.lantatix.scratch.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lantatix.scratch.R;
import com.meldeno.base.BaseActivity;
import app.core.router.Router;
import com.meldeno.view.widget.CustomTitleView;

public class WithdrawalSuccessActivity extends BaseActivity {


    /**
     * Builds the intent through Router, so callers need no Context; the tips may contain HTML
     * markup.
     */
    public static void startSuccessActivity(String tips) {
        Intent intent = Router.createIntent(WithdrawalSuccessActivity.class.getName());
        intent.putExtra("tips", tips);
        Router.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sc_activity_withdrawal_success);

    }

    @Override
    public void initViews() {
        TextView ok = findViewById(R.id.success_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        CustomTitleView titleView = findViewById(R.id.title_view);
        titleView.setOnTitleClickListener(new CustomTitleView.OnTitleClickListener() {
            @Override
            public void onLeftClick(View v) {
                super.onLeftClick(v);
                onBackPressed();
            }
        });
        titleView.setRightVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        String tips = getIntent().getStringExtra("tips");
        // A missing or empty extra leaves the tips view as the layout defines it.
        if (!TextUtils.isEmpty(tips)) {
            TextView tipsView = findViewById(R.id.success_tips);
            tipsView.setText(Html.fromHtml(tips));
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}

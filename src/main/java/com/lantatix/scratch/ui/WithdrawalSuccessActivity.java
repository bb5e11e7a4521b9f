package com.lantatix.scratch.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lantatix.scratch.R;
import com.lantatix.scratch.base.BaseActivity;
import com.lantatix.scratch.common.ActivityUtils;
import com.lantatix.scratch.common.view.CommentTitleView;

/**
 * Screen shown after a withdrawal succeeds. It displays optional HTML tips passed in through the
 * intent.
 */
public class WithdrawalSuccessActivity extends BaseActivity {


    /**
     * Tips are stored under the "tips" extra and rendered as HTML. Null or empty tips leave the
     * layout's default text in place.
     */
    public static void startSuccessActivity(String tips) {
        Intent intent = ActivityUtils.createIntent(WithdrawalSuccessActivity.class.getName());
        intent.putExtra("tips", tips);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sc_activity_withdrawal_success);

    }

    @Override
    public void initViews() {
        TextView ok = (TextView) findViewById(R.id.success_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        CommentTitleView titleView = (CommentTitleView) findViewById(R.id.title_view);
        titleView.setOnTitleClickListener(new CommentTitleView.OnTitleClickListener() {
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
        String stringExtra = getIntent().getStringExtra("tips");
        // The tips view is updated only when text was passed in, so the default in the layout
        // remains otherwise.
        if (!TextUtils.isEmpty(stringExtra)) {
            TextView tips = (TextView) findViewById(R.id.success_tips);
            tips.setText(Html.fromHtml(stringExtra));
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}

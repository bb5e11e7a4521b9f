package com.lantatix.scratch.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.TextView;

import app.core.router.Router;

/** The card the user opened: its code, and whether a watched video's ticket opened it. */
public class ScratchActivity extends AppCompatActivity {

    /** type "1": opened with the ticket of a watched video; "0": opened directly. */
    public static void startScratchActivity(String code, String type, String ticket) {
        Intent intent = Router.createIntent(ScratchActivity.class.getName());
        intent.putExtra("code", code);
        intent.putExtra("type", type);
        intent.putExtra("ticket", ticket);
        Router.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        boolean byVideo = "1".equals(intent.getStringExtra("type"))
                && !TextUtils.isEmpty(intent.getStringExtra("ticket"));
        TextView text = new TextView(this);
        text.setPadding(48, 48, 48, 48);
        text.setText("刮刮卡：" + intent.getStringExtra("code") + "\n"
                + (byVideo ? "已观看视频，凭刮卡券开卡" : "无需观看视频"));
        setContentView(text);
    }
}

package com.lantatix.scratch.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

import app.core.net.ApiClient;
import app.core.net.ApiException;
import app.core.router.Router;
import app.core.util.ToastUtils;
import rx.functions.Action1;

/**
 * The card the user opened: its code, and whether a watched video's ticket opened it. The card is
 * opened at the backend with that ticket; what it won is added, a refusal is a toast.
 */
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
        final TextView text = new TextView(this);
        text.setPadding(48, 48, 48, 48);
        text.setText("刮刮卡：" + intent.getStringExtra("code") + "\n"
                + (byVideo ? "已观看视频，凭刮卡券开卡" : "无需观看视频"));
        setContentView(text);
        ApiClient.getInstance().<Map<String, String>>post("/scratch/open",
                ApiClient.params("code", intent.getStringExtra("code"), "ticket", intent.getStringExtra("ticket")),
                new TypeToken<Map<String, String>>() {
                }.getType()).subscribe(new Action1<Map<String, String>>() {
            @Override
            public void call(Map<String, String> data) {
                text.append("\n恭喜获得 " + data.get("money") + " 元");
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                ToastUtils.show(e instanceof ApiException ? e.getMessage() : "网络异常，请稍后重试");
            }
        });
    }
}

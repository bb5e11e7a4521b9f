/*
 * Singleton that looks up a page's address on the backend. openPage posts the page number to
 * /page/url. On success it starts an intent built by Router from the returned address. On failure
 * it shows a toast.
 */
package com.meldeno.splash.manager;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.core.net.ApiClient;
import app.core.router.Router;
import app.core.util.ToastUtils;
import rx.functions.Action1;

public class AppManager {

    private static final AppManager INSTANCE = new AppManager();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    /** Opens a page of the backend (5 = 客服) in WebViewActivity; its address comes from the backend. */
    public void openPage(final Activity activity, int page) {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        ApiClient.getInstance().<String>post("/page/url", params, String.class).subscribe(new Action1<String>() {
            @Override
            public void call(String url) {
                // The activity may have finished while the request was pending. An empty address
                // starts nothing.
                if (!activity.isFinishing() && !TextUtils.isEmpty(url)) {
                    activity.startActivity(Router.createIntent(url));
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ToastUtils.show("页面获取失败，请稍后重试");
            }
        });
    }
}

/*
 * Hosts a web page in a WebViewX5 view and links it to the app through a JavaScript bridge and the
 * WebViewCallback interface. onCreate builds the views, then the web view, then reads the
 * launching intent. Reading the intent sets the title bars, loads the URL and reports a network
 * log and an analytics event; onNewIntent repeats that step on the same instance. A
 * java.util.Timer runs a simulated progress bar that startProgress, stopProgress and
 * onProgressChanged drive, while script calls arrive in setJsContent and are dispatched by name.
 * Back navigation walks page history before finishing, and any finish may first open another
 * route.
 */
package com.meldeno.webview.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meldeno.R;
import com.meldeno.base.bean.LogApi;
import com.meldeno.base.bean.NetLogInfo;
import com.meldeno.gold.ui.activity.GoldRewardActivity;
import com.meldeno.stepcount.bean.GoldRewardBean;
import app.core.util.DisplayUtils;
import com.meldeno.view.dialog.ExclamatoryMarkConfirmDialog;
import com.umeng.analytics.MobclickAgent;

import app.core.EventManager;
import app.core.user.manager.UserManager;
import app.core.route.RoutePath;
import app.core.router.Router;
import app.core.util.AppUtils;
import app.core.util.StatusBarUtils;
import app.core.util.ToastUtils;
import app.core.web.WebViewCallback;
import app.core.web.client.JsBridge;
import app.core.web.client.ProgressChromeClient;
import app.core.web.client.X5WebViewClient;

import java.util.Timer;
import java.util.TimerTask;

public class WebViewActivity extends AppCompatActivity implements WebViewCallback, JsBridge.JsCallback {


    private WebViewX5 webView;
    private TextView titleView;
    private ProgressBar progressBar;
    /**
     * Timer and task are replaced together in startProgressTimer and cleared together in
     * cancelProgressTimer; the timer thread runs ProgressTask every 50 ms.
     */
    private Timer progressTimer;
    private ProgressTask progressTask;
    private ImageView closeButton;
    private SwipeRefreshLayout swipeRefresh;
    private ProgressChromeClient chromeClient;
    /**
     * Tick counter advanced by ProgressTask; with maxProgress at 100 the bar value equals it, and
     * cancelProgressTimer resets it to 0.
     */
    private int progress = 0;
    private int maxProgress = 100;
    /**
     * Set from the intent in handleIntent; onBackPressed treats an empty value as no page and
     * finishes at once.
     */
    private String url;
    private String pageTitle;
    /**
     * The close_to_zhuan extra; only the value "1" makes finish open RoutePath.ZHUAN first.
     */
    private String closeToZhuan;
    /**
     * Lets onResume skip the reload on the first resume, because handleIntent has just loaded the
     * page.
     */
    private boolean firstResume = true;
    /**
     * Overwritten by the auto_refresh extra, which may be null; only the exact value "0" turns the
     * reload off.
     */
    private String autoRefresh = "1"; //是否resume自动刷新webview

    /**
     * Starts this screen with the url and title extras; handleIntent finishes at once if url is
     * empty.
     */
    public static void loadUrl(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Same as the two-extra form, plus titleForbidden, which hides both title bars whatever
     * not_title says.
     */
    public static void loadUrl(Context context, String url, String title, boolean titleForbidden) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("titleForbidden", titleForbidden);
        context.startActivity(intent);
    }

    /**
     * Must run after setContentView and before handleIntent, which loads the URL into the view
     * found here. Both clients are given this activity, which is why onDestroy clears them.
     */
    private void initWebView() {

        webView = findViewById(R.id.webview);
        chromeClient = new ProgressChromeClient(this);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new X5WebViewClient(this));

        JsBridge jsBridge = new JsBridge();

        jsBridge.setCallback(this);

        // Page scripts reach the bridge under the global name injectedObject, and its calls land
        // in setJsContent.
        webView.addJavascriptInterface(jsBridge, "injectedObject");
    }

    /**
     * Runs for the first intent and for each one passed to onNewIntent, so values from an earlier
     * intent are overwritten; a missing string extra becomes null.
     */
    private void handleIntent(Intent intent) {
        url = intent.getStringExtra("url");
        // An empty or missing url shows a toast and finishes before any later field is set.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show("网址错误！");
            finish();
            return;
        }
        pageTitle = intent.getStringExtra("title");
        String notTitleStr = intent.getStringExtra("not_title");
        closeToZhuan = intent.getStringExtra("close_to_zhuan");
        autoRefresh = intent.getStringExtra("auto_refresh");
        boolean titleForbidden = intent.getBooleanExtra("titleForbidden", false);

        // Needs titleView already found, which is why onCreate calls initViews first.
        updateTitle(pageTitle);

        // Groups as (not_title set and above 0) or titleForbidden, so titleForbidden alone hides
        // the bars. not_title must parse as an int: "2" hides them, "0" keeps them.
        if (!TextUtils.isEmpty(notTitleStr) && (Integer.parseInt(notTitleStr) > 0) || titleForbidden) {
            findViewById(R.id.titleLayout).setVisibility(View.GONE);
            findViewById(R.id.rl_title).setVisibility(View.GONE);
        } else {
            ((LinearLayout.LayoutParams) findViewById(R.id.hiddenTitleLayout).getLayoutParams()).height = DisplayUtils.getStatusBarHeight(this);
        }

        StatusBarUtils.setStatusBarLightMode(true, this);

        // Skips the load if onDestroy has already cleared webView.
        if (webView != null) {
            webView.loadUrl(url);
        }

        //上报网络日志
        LogApi api = new LogApi();
        api.setRequstTime(System.currentTimeMillis());
        // The formatted URL serves both as the log entry's URL and as the analytics event id,
        // while the upload also gets the raw url.
        String logUrl = DisplayUtils.formatUrl(url);
        api.setRequstUrl(logUrl);
        NetLogInfo logInfo = new NetLogInfo();
        logInfo.setData(api);

        UserManager.getInstance().uploadNetLog(11001,logInfo,url,null);

        MobclickAgent.onEvent(this, logUrl);

    }

    /**
     * Restarts the bar from 0 and cancels any running timer first, so only one task advances
     * progress. Ticks start at once and repeat every 50 ms, so tick k sets k and 90 is reached
     * after about 4.5 s.
     */
    private void startProgressTimer() {
        cancelProgressTimer();
        if (progressBar != null) {
            progressBar.setProgress(0);
        }
        progressTimer = new Timer();
        progressTask = new ProgressTask();
        progressTimer.schedule(progressTask, 0, 50);
    }

    /**
     * Null checks let it run whether or not a timer exists. It also drops the bar to 0, so a
     * finished load leaves an empty bar, not a full one.
     */
    private void cancelProgressTimer() {
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        progress = 0;
        if (progressBar != null) {
            progressBar.setProgress(0);
        }
    }

    /**
     * Every exit passes here: the close button, back with no history, the closeWebview script
     * call, the confirm dialog and an empty URL. So the route opens before the activity closes in
     * each case.
     */
    @Override
    public void finish() {
        if ("1".equals(closeToZhuan)) {
            Router.open(RoutePath.ZHUAN);
        }
        super.finish();
    }

    /**
     * Finds the title, the progress bar and both buttons; must run before handleIntent and before
     * any script call that uses swipeRefresh.
     */
    private void initViews() {
        titleView = findViewById(R.id.title);
        progressBar = findViewById(R.id.progressBar);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both buttons by view id; back goes through onBackPressed so
                // page history is used first.
                switch (v.getId()) {
                    case R.id.closeBtn:
                        WebViewActivity.this.finish();
                        break;
                    case R.id.backBtn:
                        WebViewActivity.this.onBackPressed();
                }
            }
        };

        findViewById(R.id.backBtn).setOnClickListener(clickListener);
        closeButton = findViewById(R.id.closeBtn);
        closeButton.setOnClickListener(clickListener);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        // Pull-to-refresh starts disabled; only the refresh script call with content "1" enables
        // it.
        swipeRefresh.setEnabled(false);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
                // The spinner is hidden at once rather than when the reload completes.
                swipeRefresh.setRefreshing(false);
            }
        });
        swipeRefresh.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, @Nullable View child) {
                // Reports the child as scrollable whenever the page is below its top, so the pull
                // gesture starts only at scrollY 0.
                return webView.getScrollY() > 0;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (chromeClient != null) {
            if (requestCode == ProgressChromeClient.FILE_CHOOSER_REQUEST_CODE) {
                chromeClient.onFileChosen(data, resultCode);
            } else {
                if (requestCode == ProgressChromeClient.FILE_CHOOSER_LOLLIPOP_REQUEST_CODE) {
                    chromeClient.onFileChosenLollipop(data, resultCode);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (TextUtils.isEmpty(url)) {
            finish();
        } else {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        initViews();
        initWebView();
        handleIntent(getIntent());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelProgressTimer();
        if (this.swipeRefresh != null) {
            this.swipeRefresh.setRefreshing(false);
        }
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
        }

        chromeClient = null;
        progressBar = null;
        webView = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        webView.onPause();
    }

    @Override
    public void onProgressChanged(int newProgress) {
        if (newProgress >= 100) {
            cancelProgressTimer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        webView.onResume();
        webView.resumeTimers();
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (firstResume) {
            firstResume = false;
        } else {
            if (!"0".equals(autoRefresh)) {
                webView.reload();
            }
        }
    }

    @Override
    public void setJsContent(String name, String content) {
        if (name.equals("closeWebview")) {
            finish();
        } else if (name.equals("refresh")) {
            if (swipeRefresh != null) {
                // Only the exact content "1" enables pull-to-refresh; any other value disables it.
                swipeRefresh.setEnabled(content.equals("1"));
            }
        } else if (name.equals("copy")) {
            if (!TextUtils.isEmpty(content)) {
                DisplayUtils.copyToClipboard(this, content);
                ToastUtils.show("已复制到粘贴板");
            }
        } else if (name.equals("qqservice")) {
            // With the chat app installed, content becomes the uin of a deep link; if no activity
            // takes the link, the RuntimeException is caught and a toast shown. Without the app, a
            // web support page opens instead.
            if (AppUtils.isAppInstalled(this, "com.tencent.mobileqq", true)) {
                String qqUrl = "mqqwpa://im/chat?chat_type=crm&uin=" + content;
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    ToastUtils.show("未安装QQ或跳转失败");
                }
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://support.example/chat?_type=wpa&qidian=true")));
            }
        } else if (name.equals("title_bg_color")) {
            if (!TextUtils.isEmpty(content)) {
                try {
                    // parseColor takes forms such as #RRGGBB or #AARRGGBB. An unknown string
                    // throws IllegalArgumentException, which is caught, so both bars keep their
                    // colour.
                    findViewById(R.id.rl_title).setBackgroundColor(Color.parseColor(content));
                    findViewById(R.id.titleLayout).setBackgroundColor(Color.parseColor(content));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        } else if (name.equals("show_back_confirm_dialog")) {
            // Skipped while the activity is finishing. Cancel keeps the page; confirm also
            // finishes it.
            if (!TextUtils.isEmpty(content) && !isFinishing()) {
                ExclamatoryMarkConfirmDialog dialog = ExclamatoryMarkConfirmDialog.create(this);
                dialog.setContent(content);
                dialog.setCancelVisible(true);
                dialog.setConfirmVisible(true);
                dialog.setOnButtonClickListener(new ExclamatoryMarkConfirmDialog.OnButtonClickListener() {
                    @Override
                    public void onCancel() {
                        super.onCancel();
                    }

                    @Override
                    public void onConfirm() {
                        super.onConfirm();
                        WebViewActivity.this.finish();
                    }
                });
                dialog.show();
            }
        } else if (name.equals("show_settlement_template")) {
            if (!TextUtils.isEmpty(content)) {
                // Gson maps the JSON content onto GoldRewardBean; a null result, as from the text
                // null, skips the reward screen.
                Gson gson = new Gson();
                GoldRewardBean goldRewardBean = gson.fromJson(content, GoldRewardBean.class);
                if (goldRewardBean != null) {
                    // The flag is set before the reward screen starts.
                    EventManager.getInstance().setShowingSettlement(true);
                    GoldRewardActivity.startVideoRewardActvity(goldRewardBean);
                }
            }
        }
    }

    @Override
    public void startProgress() {
        startProgressTimer();
    }

    @Override
    public void stopProgress() {
        cancelProgressTimer();
    }

    @Override
    public void updateTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    @Override
    public void loadUrl(String url) {
        if (closeButton != null) {
            webView.loadUrl(url);
        }
        if (closeButton != null) {
            closeButton.setVisibility(webView.canGoBack() ? View.VISIBLE : View.GONE);
        }
    }

    // 模拟加载进度，到90后停止
    private class ProgressTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread every 50 ms. While maxProgress is 100 the target equals
            // progress, so tick 45 sets 45. Once the bar reads 90, the next tick cancels the task.
            progress++;
            if (progressBar != null) {
                if (progressBar.getProgress() >= 90) {
                    // Only this task ends: the bar keeps 90 until the page finishes.
                    cancel();
                } else {
                    // Float division keeps the fraction: 45/100 in int division is 0, while 0.45f
                    // × 100 gives 45.
                    int target = (int) (((float) progress / maxProgress) * 100);
                    progressBar.setProgress(target);
                }
            }
        }
    }
}

/*
 * Tests the web page screen under Robolectric. It covers how launch extras (url, title, not_title,
 * auto_refresh, close_to_zhuan) shape the screen, and how its WebView clients, back handling,
 * progress bar and lifecycle behave. It also checks what each command sent through the page's
 * JavaScript bridge does. open() builds the intent from alternating key/value strings and drives
 * the activity to resumed. page() returns the ShadowWebView that records loads, reloads and back
 * steps without fetching anything. js() calls the bridge object the way page script would, then
 * idles the main looper so any UI work it posted has run before the assertions. next() pops the
 * next started intent from the application shadow.
 */
package com.meldeno.webview.ui;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meldeno.R;
import com.meldeno.TestSupport;
import com.meldeno.gold.ui.activity.GoldRewardActivity;
import com.meldeno.index.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;

import app.core.web.client.JsBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    static final String PAGE = "http://127.0.0.1:8080/page/kefu";
    static final String LINK = "http://127.0.0.1:8080/page/rule";

    @Before
    public void setUp() throws Exception {
        TestSupport.backend(); // takes the page's net log
    }

    static ActivityController<WebViewActivity> open(String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        // The extras must come in pairs, for example open("url", PAGE, "title", "x") puts two
        // extras. An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // setup() runs create, start, post-create, resume and makes the window visible, so the
        // page has been loaded before the test looks.
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup();
    }

    static ShadowWebView page(WebViewActivity a) {
        return shadowOf((WebView) a.findViewById(R.id.webview));
    }

    /** What the page's window.injectedObject.callApp(name, content) does. */
    static void js(WebViewActivity a, String name, String content) {
        ((JsBridge) page(a).getJavascriptInterface("injectedObject")).callApp(name, content);
        // Bridge calls may post their work to the main thread, and idling runs it now rather than
        // leaving it pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent next() {
        // getNextStartedActivity removes the intent it returns, so each call sees the next one,
        // and null means nothing else was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String text(WebViewActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void noAddressClosesWithToast() {
        WebViewActivity a = open("title", "客服").get();
        // Without a "url" extra the screen shows this toast and finishes during setup.
        assertEquals("网址错误！", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void pageTitleHistoryReloadAndCloseToHome() {
        ActivityController<WebViewActivity> c = open("url", PAGE, "title", "联系客服", "close_to_zhuan", "1");
        WebViewActivity a = c.get();
        WebView web = a.findViewById(R.id.webview);
        ShadowWebView page = page(a);
        assertEquals(PAGE, page.getLastLoadedUrl());
        assertEquals("联系客服", text(a, R.id.title));
        assertEquals(View.VISIBLE, a.findViewById(R.id.titleLayout).getVisibility());
        // A title reported by the page replaces the one from the intent.
        page.getWebChromeClient().onReceivedTitle(web, "活动规则");
        assertEquals("活动规则", text(a, R.id.title));

        // The WebViewClient loads the link in the same WebView itself.
        page.getWebViewClient().shouldOverrideUrlLoading(web, LINK);
        assertEquals(LINK, page.getLastLoadedUrl());
        // Resuming reloads the page once when auto_refresh is not "0", while the next test passes
        // "0" and gets no reload.
        c.pause().resume();
        assertEquals(1, page.getReloadInvocations());

        page.pushEntryToHistory(PAGE);
        page.pushEntryToHistory(LINK);
        // With two history entries, back goes one step back in the page instead of closing the
        // screen.
        a.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(a.isFinishing());
        a.findViewById(R.id.backBtn).performClick();
        // The title bar's back button closes the screen even with history left. Because
        // close_to_zhuan is "1", it also starts MainActivity.
        assertTrue(a.isFinishing());
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void noTitleNoAutoRefreshAndCloseCommand() {
        ActivityController<WebViewActivity> c = open("url", PAGE, "not_title", "1", "auto_refresh", "0");
        WebViewActivity a = c.get();
        // not_title "1" hides both title containers.
        assertEquals(View.GONE, a.findViewById(R.id.titleLayout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rl_title).getVisibility());
        c.pause().resume();
        assertEquals(0, page(a).getReloadInvocations());
        js(a, "closeWebview", "");
        assertTrue(a.isFinishing());
        // Without close_to_zhuan, closing through the bridge starts no other screen.
        assertNull(next());
    }

    @Test
    public void loadingBarHoldsAt90AndItsTimerEndsWithThePage() throws Exception {
        ActivityController<WebViewActivity> c = open("url", PAGE);
        WebViewActivity a = c.get();
        WebView web = a.findViewById(R.id.webview);
        ProgressBar bar = a.findViewById(R.id.progressBar);
        page(a).getWebViewClient().onPageStarted(web, PAGE, null);
        // The bar's timer runs on real time, so progress is polled for up to eight seconds instead
        // of idling the looper.
        long end = System.currentTimeMillis() + 8000;
        while (bar.getProgress() < 90 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // The extra 300 ms shows the bar stays at 90 and does not go beyond it while the page has
        // not finished.
        Thread.sleep(300);
        assertEquals(90, bar.getProgress());
        page(a).getWebViewClient().onPageStarted(web, LINK, null);
        c.pause().stop().destroy();
        // After destroy the private progressTimer field, read here by reflection, is null.
        assertNull(TestSupport.field(a, "progressTimer"));
    }

    @Test
    public void pageCommands() throws Exception {
        WebViewActivity a = open("url", PAGE).get();
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipeRefresh);
        // Pull to refresh stays off until the page sends "refresh" with "1".
        assertFalse(swipe.isEnabled());
        js(a, "refresh", "1");
        assertTrue(swipe.isEnabled());
        // SwipeRefreshLayout keeps its listener in a private field with no getter, so reflection
        // is used to fire a refresh directly.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        assertEquals(1, page(a).getReloadInvocations());

        js(a, "copy", "");
        // An empty "copy" neither writes the clipboard nor shows a toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        js(a, "copy", "INVITE88");
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("INVITE88", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到粘贴板", ShadowToast.getTextOfLatestToast());

        js(a, "title_bg_color", "#FF0000");
        js(a, "title_bg_color", "");
        js(a, "title_bg_color", "rgb(0,0,255)");
        // Only "#FF0000" is applied, while the empty value and the rgb() form leave the background
        // as it was, so it ends as 0xFFFF0000.
        assertEquals(0xFFFF0000, ((ColorDrawable) a.findViewById(R.id.rl_title).getBackground()).getColor());

        js(a, "qqservice", "800123");
        // When the package the command looks for is missing, it opens an http address. Once that
        // package is installed, it opens an mqqwpa address with the content as uin.
        assertEquals("http", next().getData().getScheme());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(a.getPackageManager()).installPackage(qq);
        js(a, "qqservice", "800123");
        assertEquals("mqqwpa://im/chat?chat_type=crm&uin=800123", next().getDataString());

        js(a, "show_settlement_template", "");
        // Empty content starts nothing. A JSON object opens GoldRewardActivity, which shows the
        // gold as "+120 金币" and the money inside "约 … 元".
        assertNull(next());
        js(a, "show_settlement_template", "{\"title\":\"阅读奖励\",\"gold\":\"120\",\"money\":\"0.012\"}");
        Intent reward = next();
        GoldRewardActivity g = Robolectric.buildActivity(GoldRewardActivity.class, reward).setup().get();
        assertEquals("阅读奖励", ((TextView) g.findViewById(R.id.gold_title)).getText().toString());
        assertEquals("+120 金币", ((TextView) g.findViewById(R.id.gold_num)).getText().toString());
        assertEquals("约 0.012 元", ((TextView) g.findViewById(R.id.gold_money)).getText().toString());
        g.findViewById(R.id.gold_close).performClick();
        assertTrue(g.isFinishing());

        js(a, "show_back_confirm_dialog", "");
        // An empty message shows no dialog. Cancel closes the dialog and keeps the page, while
        // confirm finishes it.
        assertNull(ShadowDialog.getLatestDialog());
        js(a, "show_back_confirm_dialog", "任务还没完成，确定离开吗？");
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("任务还没完成，确定离开吗？",
                ((TextView) d.findViewById(R.id.base_dialog_message)).getText().toString());
        d.findViewById(R.id.base_dialog_cancel).performClick();
        assertFalse(d.isShowing());
        assertFalse(a.isFinishing());
        js(a, "show_back_confirm_dialog", "任务还没完成，确定离开吗？");
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_confirm).performClick();
        assertTrue(a.isFinishing());
    }
}

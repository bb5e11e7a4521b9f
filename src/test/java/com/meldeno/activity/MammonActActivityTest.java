/*
 * Drives the reward-task screen MammonActActivity with Robolectric against the backend started by
 * TestSupport.backend. The helpers open the screen with a reward code, play and close the reward
 * video through TestSupport, let main-looper time pass while the screen is in the background, and
 * read the step button, the latest dialog and the balance. The fields screen, a and advertised are
 * set by open and watchAd and read by the later helpers, so open must run first and watchAd before
 * tryAppFor. setUp also clears the started count that AppUsageTimer keeps across tests.
 */
package com.meldeno.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.StubRewardVideoActivity;
import com.meldeno.R;
import com.meldeno.TestSupport;
import com.meldeno.activity.activity.MammonActActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import app.core.activity.countdown.CountDownManager;
import app.core.net.ApiClient;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MammonActActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MammonActActivity> screen;
    private MammonActActivity a;

    /**
     * The package name taken from the video's message in watchAd; tryAppFor expects the started
     * activity to be in this package.
     */
    private String advertised;

    @Before
    public void setUp() throws Exception {
        // Starts the server or resets it to its seed state and points the app at it, so each test
        // begins from the same balance of 3.00.
        TestSupport.backend();
        TestSupport.noScreenStarted();
    }

    private void open(String code) {
        // The reward code picks the task at the backend; "gone" is one the backend answers as a
        // missing task.
        Intent intent = new Intent(app, MammonActActivity.class).putExtra("reward_code", code);
        screen = Robolectric.buildActivity(MammonActActivity.class, intent).setup();
        a = screen.get();
    }

    /** Step 1's button, then in the ad: 点击广告 (when click), the app installed (when install), 关闭. */
    private void watchAd(boolean click, boolean install) throws Exception {
        // The first step's button starts the reward video; playVideo asserts it is
        // StubRewardVideoActivity and pauses and stops this screen around its setup.
        a.findViewById(R.id.tv_action_button).performClick();
        ActivityController<StubRewardVideoActivity> ad = TestSupport.playVideo(screen);
        // button1 is the click on the ad; without it the screen sees no click, as adNotClicked
        // checks.
        if (click) ad.get().findViewById(android.R.id.button1).performClick();
        String shown = ((TextView) ad.get().findViewById(android.R.id.message)).getText().toString();
        // Keeps what follows the first space, e.g. "X com.example.app" gives "com.example.app";
        // with no space indexOf is -1 and the whole text is kept.
        advertised = shown.substring(shown.indexOf(' ') + 1);
        if (install) {
            // A MAIN/LAUNCHER activity named package + ".Main" in the shadow package manager makes
            // the advertised app count as installed and launchable.
            ComponentName main = new ComponentName(advertised, advertised + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        }
        // Clicks close, resumes this screen, then destroys the video, in that order.
        TestSupport.closeVideo(screen, ad);
    }

    /** The user leaves the app and comes back after that many ms. */
    private void away(long ms) {
        // Pausing and stopping before moving the clock puts the whole interval in the background;
        // idleFor runs every task that falls due in it.
        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        screen.restart().resume();
    }

    /** The dialog's 继续完成 opens the advertised app; the user comes back after that many ms. */
    private void tryAppFor(long ms) {
        dialog().findViewById(R.id.tv_action_magent_fail_dialog).performClick();
        // Continuing must launch an activity of the advertised package; the assertion also
        // consumes that started intent.
        assertEquals(advertised, shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
        away(ms);
    }

    private String balance() throws Exception {
        // A one-element array lets the lambda hand out the response; waitFor runs the main looper
        // until it arrives or 5 s pass.
        Map<?, ?>[] got = new Map<?, ?>[1];
        ApiClient.getInstance().post("/withdraw/account", ApiClient.params(), Map.class).subscribe(m -> got[0] = (Map<?, ?>) m);
        assertTrue(TestSupport.waitFor(() -> got[0] != null));
        return (String) got[0].get("limit_amount");
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private String step() {
        return ((TextView) a.findViewById(R.id.tv_action_button)).getText().toString();
    }

    /** The ad record as the SDK would have left it (none: no record), then the screen's check. */
    private void check(boolean none, String packageName, boolean installed, boolean installedBefore) {
        // The record always says source "1" and clicked; the other fields come from the arguments.
        CountDownManager.AdRecord r = new CountDownManager.AdRecord();
        r.adSource = "1";
        r.clicked = true;
        r.packageName = packageName;
        r.installed = installed;
        r.installedBefore = installedBefore;
        // With none the manager holds null, so checkReward finds no record at all.
        CountDownManager.getInstance().setRecord(none ? null : r);
        // Calls the screen's check directly instead of waiting for it to run on resume.
        a.checkReward();
    }

    /** One reward task through ad, click, the opened app for 16 s, red packet and claim. */
    private void rewardTask(String code, String money) throws Exception {
        open(code);
        assertEquals("观看视频下载App", step());
        watchAd(true, true);
        assertEquals("打开App试玩15秒", step());
        // 16000 ms is past the 15 s the step asks for, so the step moves on to the red packet.
        tryAppFor(16000);
        assertEquals("领取红包 立即提现", step());
        dialog().findViewById(R.id.tv_open_red_packet).performClick();
        // The amount view appears only once the opened packet is answered, so the test waits for
        // it.
        assertTrue(TestSupport.waitFor(() -> dialog().findViewById(R.id.fee_tv) != null));
        assertEquals(money, text(dialog(), R.id.fee_tv));
        assertEquals("- 恭喜抽中现金 -", text(dialog(), R.id.mammon_tips_tv));
        dialog().findViewById(R.id.mammon_confirm_btn).performClick();
        assertEquals("奖励已到账，返回", text(dialog(), R.id.tv_action_magent_fail_dialog));
        dialog().findViewById(R.id.tv_action_magent_fail_dialog).performClick();
        // Returning finishes the screen; destroying its controller lets the next task build a
        // fresh one.
        assertTrue(a.isFinishing());
        screen.pause().stop().destroy();
    }

    @Test
    public void twoRewardTasksOneAfterTheOther() throws Exception {
        // Seed 3.00, plus 0.50 per finished task: 3.50, then 4.00.
        assertEquals("3.00", balance());
        rewardTask("xr_1", "0.50");
        assertEquals("3.50", balance());
        rewardTask("xr_2", "0.50");
        assertEquals("4.00", balance());
    }

    @Test
    public void fifteenSecondRule() throws Exception {
        open("mammon_1");
        // Twenty seconds away before the ad is watched do not count toward the 15 s.
        away(20000);
        watchAd(true, true);
        String notLongEnough = "您未在视频中安装产品体验15秒，继续体验15秒完成任务吧～";
        assertEquals(notLongEnough, text(dialog(), R.id.tv_message_magent_fail_dialog));
        assertEquals("打开App试玩15秒", step());
        // 14999 ms still gives the not-long-enough message; 15000 ms is accepted.
        tryAppFor(14999);
        assertEquals(notLongEnough, text(dialog(), R.id.tv_message_magent_fail_dialog));
        assertEquals("打开App试玩15秒", step());
        tryAppFor(15000);
        assertEquals("领取红包 立即提现", step());
        assertNotNull(dialog().findViewById(R.id.tv_open_red_packet));
    }

    @Test
    public void otherSourceWithoutDeepLinkKeepsTheFifteenSecondRule() throws Exception {
        open("mammon_1");
        watchAd(true, true);
        // Swaps in a source-2 record, downloaded and installed from an apk file, and sets the
        // screen's adSource to match.
        CountDownManager.AdRecord r = new CountDownManager.AdRecord();
        r.adSource = "2";
        r.packageName = advertised;
        r.apkFile = new File(advertised + ".apk");
        r.downloaded = r.installed = true;
        CountDownManager.getInstance().setRecord(r);
        a.adSource = "2";
        // 14000 ms keeps the step and 16000 ms completes it: the same 15-second rule as source 1.
        tryAppFor(14000);
        assertEquals("打开App试玩15秒", step());
        tryAppFor(16000);
        assertEquals("领取红包 立即提现", step());
    }

    @Test
    public void installStatesSetByHand() throws Exception {
        open("mammon_1");
        watchAd(true, false);
        assertEquals("打开App试玩15秒", step());
        // No record at all: the not-installed message, and the step goes back to watching a video.
        check(true, null, false, false);
        assertEquals("您未下载安装视频中产品，下次视频记得点击下载安装产品并体验15s噢～", text(dialog(), R.id.tv_message_magent_fail_dialog));
        assertEquals("观看视频下载App", step());
        // Installed during this ad: the step moves to trying the app.
        check(false, "com.example.adapp", true, false);
        assertEquals("打开App试玩15秒", step());
        // Installed before the ad: the failure dialog, whose button sends the step back to the
        // start.
        check(false, "com.example.adapp", true, true);
        assertEquals("提现失败", text(dialog(), R.id.tv_title_magent_fail_dialog));
        dialog().findViewById(R.id.tv_action_magent_fail_dialog).performClick();
        assertEquals("观看视频下载App", step());
        // A record with no package and nothing installed ends in the compensation dialog showing
        // 0.10.
        check(false, null, false, false);
        assertTrue(TestSupport.waitFor(() -> dialog().findViewById(R.id.fee_tv) != null));
        assertEquals("0.10", text(dialog(), R.id.fee_tv));
        assertEquals("- 未抽中任务 现金补偿 -", text(dialog(), R.id.mammon_tips_tv));
    }

    @Test
    public void adNotClicked() throws Exception {
        open("mammon_1");
        watchAd(false, false);
        // Closing the video without a click only shows a toast and keeps the first step.
        assertEquals("检测您未有任何点击行为", ShadowToast.getTextOfLatestToast());
        assertEquals("观看视频下载App", step());
    }

    @Test
    public void claimError() throws Exception {
        open("gone");
        watchAd(true, false);
        // The claim for the missing task fails, and the toast carries the backend's message.
        check(false, null, false, false);
        assertTrue(TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("奖励领取失败：任务不存在", ShadowToast.getTextOfLatestToast());
    }
}

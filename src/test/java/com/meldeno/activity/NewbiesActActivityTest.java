/*
 * Exercises NewbiesActActivity, the newbie red-packet screen, against the backend that each test
 * resets first through TestSupport.backend. open builds the screen with source "banner" and waits
 * for the first task row; task and both text helpers read its views. post sends a form straight to
 * the backend over HttpURLConnection, so progress made outside the screen exists before it opens.
 * The tests cover the first view of the index, finishing a task through the reward video, opening
 * the red packet and withdrawing, and the reward-task dialog that gives way to a floating view.
 */
package com.meldeno.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.meldeno.R;
import com.meldeno.TestSupport;
import com.meldeno.activity.activity.NewbiesActActivity;
import com.meldeno.activity.view.MammonDialog;
import com.meldeno.activity.view.NewbiesSettlementDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewbiesActActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<NewbiesActActivity> screen;
    private NewbiesActActivity a;

    private void open() throws Exception {
        screen = Robolectric.buildActivity(NewbiesActActivity.class,
                new Intent(app, NewbiesActActivity.class).putExtra("source", "banner")).setup();
        a = screen.get();
        // Task rows are added once the backend answers, so nothing may read them before the first
        // one exists.
        assertTrue(TestSupport.waitFor(() -> task(0) != null));
    }

    private View task(int i) {
        // Rows are the direct children of the task layout, in order; past the end getChildAt gives
        // null.
        return ((ViewGroup) a.findViewById(R.id.ll_task_layout)).getChildAt(i);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        // Looks the view up from the window's decor view rather than from a dialog.
        return text(a.getWindow().getDecorView(), id);
    }

    /** What the user has done elsewhere, told to the backend directly. */
    private static void post(String path, String form) throws Exception {
        // The address comes from the meldeno.backend property that TestSupport.backend sets, so
        // backend must run first.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("meldeno.backend") + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        // Reading the input stream sends the request and waits for the answer; an HTTP error
        // status makes it throw, which fails the test.
        c.getInputStream().close();
    }

    @Test
    public void indexClaimAndOtherTask() throws Exception {
        TestSupport.backend();
        open();
        // Progress starts at 0.0 of 1.0 and withdrawal is still locked.
        assertEquals("0.0/1.0", text(R.id.txt_exchange_amount));
        assertEquals("待解锁", text(R.id.txt_withdraw));
        assertEquals("去完成", text(task(0), R.id.txt_status));
        assertTrue(text(R.id.tv_rule).startsWith("1. 完成全部任务即可拆开新人红包"));
        assertEquals("用户138****2046 刚刚提现0.30元",
                ((TextView) ((TextSwitcher) a.findViewById(R.id.bulletin)).getCurrentView()).getText().toString());

        // The third row opens the task list screen with source "newbies6" instead of a video.
        task(2).performClick();
        Intent other = shadowOf(a).getNextStartedActivity();
        assertEquals("com.meldeno.activity.activity.NewbieTaskActivity", other.getComponent().getClassName());
        assertEquals("newbies6", other.getStringExtra("source"));

        task(0).performClick();
        // The first row's task is done by playing and closing the reward video.
        TestSupport.closeVideo(screen, TestSupport.playVideo(screen));
        assertTrue(TestSupport.waitFor(() -> "已完成".equals(text(task(0), R.id.txt_status))));
        // That task is worth 0.3 of 1.0, so the progress bar reads 30.
        assertEquals("0.3/1.0", text(R.id.txt_exchange_amount));
        assertEquals(30, ((ProgressBar) a.findViewById(R.id.pb_progress)).getProgress());
    }

    @Test
    public void redPacketThenWithdraw() throws Exception {
        TestSupport.backend();
        // Two newbie tasks and one reward task are done at the backend before the screen opens, so
        // the red packet can be opened.
        post("/newbies/claim", "code=na_1&ad_source=1");
        post("/newbies/claim", "code=na_2&ad_source=1");
        post("/reward/receive", "code=xr_1&type=2");
        open();
        a.findViewById(R.id.tv_red_packet).performClick();
        assertTrue(TestSupport.waitFor(() -> "立即提现".equals(text(R.id.txt_withdraw))));
        Dialog settlement = ShadowDialog.getLatestDialog();
        assertTrue(settlement instanceof NewbiesSettlementDialog && settlement.isShowing());
        // The settlement dialog shows 0.50, and progress reaches 1.0/1.0.
        assertEquals("0.50", text(settlement.getWindow().getDecorView(), R.id.fee_tv));
        assertEquals("1.0/1.0", text(R.id.txt_exchange_amount));

        // Withdrawal opens PartExchangeActivity with data_type "7" and passes the screen's own
        // source on.
        a.findViewById(R.id.txt_withdraw).performClick();
        Intent exchange = shadowOf(a).getNextStartedActivity();
        assertEquals("com.meldeno.withdrawal.ui.PartExchangeActivity", exchange.getComponent().getClassName());
        assertEquals("7", exchange.getStringExtra("data_type"));
        assertEquals("banner", exchange.getStringExtra("source"));
    }

    @Test
    public void rewardTaskDialogOnceThenFloatingView() throws Exception {
        TestSupport.backend();
        open();
        Dialog invite = ShadowDialog.getLatestDialog();
        // On the first open the reward-task dialog shows and the floating view stays hidden.
        assertTrue(invite instanceof MammonDialog && invite.isShowing());
        View floating = a.findViewById(R.id.mammonLayout);
        assertEquals(View.GONE, floating.getVisibility());
        invite.findViewById(R.id.tv_close_mammon_dialog).performClick();
        // One second of looper time runs what the close posted before the dialog and view are
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(invite.isShowing());
        assertEquals(View.VISIBLE, floating.getVisibility());
        String before = text(R.id.tv_count_down);
        // After two more seconds the countdown text has changed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotEquals(before, text(R.id.tv_count_down));
        floating.performClick();
        Intent mammon = shadowOf(a).getNextStartedActivity();
        assertEquals("com.meldeno.activity.activity.MammonActActivity", mammon.getComponent().getClassName());
        // The floating view opens the reward-task screen for "mammon_1".
        assertEquals("mammon_1", mammon.getStringExtra("reward_code"));

        screen.pause().stop().destroy();
        // With the backend not reset, a second open shows no dialog and the floating view at once.
        open();
        assertFalse(ShadowDialog.getLatestDialog() instanceof MammonDialog);
        assertEquals(View.VISIBLE, a.findViewById(R.id.mammonLayout).getVisibility());
    }
}

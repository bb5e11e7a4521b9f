/*
 * Covers three newbie screens: the task list NewbieTaskActivity, the step list
 * NewbiesTask5Activity and the red packet NewbieHbActivity, each against the backend reset in
 * setUp. Static helpers build an intent with one extra, take the next activity started in the
 * application, claim a task's reward through ApiClient as if it were done elsewhere, and fire a
 * SwipeRefreshLayout's refresh listener. backend.failNext makes the next request to a path fail
 * with a code and message, which drives the error, retry and expired-session paths. After doTask a
 * test pauses and resumes the screen and waits for the new progress to show.
 */
package com.meldeno.activity.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.meldeno.R;
import com.meldeno.TestSupport;
import com.meldeno.index.ui.MainActivity;
import com.meldeno.withdrawal.ui.PartExchangeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import app.core.net.ApiClient;
import stub.backend.BackendServer;

import static com.meldeno.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewbieScreensTest {

    /**
     * Kept so a test can queue failures on the same server it was reset to.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
    }

    static Intent intent(Class<?> screen, String key, String value) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, value);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Intent next() {
        // Each call consumes one started intent; with none left it gives null, which shows a click
        // opened nothing.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The user does a newbie task elsewhere: its reward is claimed at the backend. */
    static void doTask(String code) throws Exception {
        final Object[] got = new Object[1];
        // Type "1" with the code claims the reward; the answer is kept only to know it arrived.
        ApiClient.getInstance().post("/reward/receive", ApiClient.params("type", "1", "code", code), Object.class)
                .subscribe(o -> got[0] = o);
        assertTrue(waitFor(() -> got[0] != null));
    }

    /** A pull gesture's end: the layout tells its listener (its animation does not run here). */
    static void pull(SwipeRefreshLayout layout) throws Exception {
        // The listener sits in a private field; calling its onRefresh is what the layout does when
        // a pull ends.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }

    @Test
    public void taskListOpensTasksWithdrawalAndHome() throws Exception {
        ActivityController<NewbieTaskActivity> c = Robolectric.buildActivity(NewbieTaskActivity.class,
                intent(NewbieTaskActivity.class, "source", "newbie")).setup();
        NewbieTaskActivity a = c.get();
        View root = a.getWindow().getDecorView();
        // The progress dialog is up while the list loads.
        assertEquals("数据获取中...", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.base_progress_msg));
        RecyclerView rows = a.findViewById(R.id.rv_task_list);
        // The list has three rows once loaded.
        assertTrue(waitFor(() -> rows.getChildCount() == 3));
        assertEquals("新人试玩任务", text(root, R.id.tv_task_title));
        assertEquals("完成任意一个任务即可提现", text(root, R.id.tv_task_desc));
        assertEquals("再试玩一款App 15秒", text(rows.getChildAt(1), R.id.tv_task_item_title));

        // The second row opens the reward-task screen for "xr_2".
        rows.getChildAt(1).performClick();
        Intent task = next();
        assertEquals(MammonActActivity.class.getName(), task.getComponent().getClassName());
        assertEquals("xr_2", task.getStringExtra("reward_code"));

        assertEquals("完成试玩即可提现", text(root, R.id.tv_task_all_complete));
        // Before any task is done the bottom button only shows a toast and starts nothing.
        a.findViewById(R.id.tv_task_all_complete).performClick();
        assertEquals("完成任意一个任务即可领取噢~", ShadowToast.getTextOfLatestToast());
        assertEquals(null, next());

        // After xr_1 is claimed and the screen resumes, the button offers withdrawal and the first
        // row reads done.
        doTask("xr_1");
        c.pause().resume();
        assertTrue(waitFor(() -> "立即提现".equals(text(root, R.id.tv_task_all_complete))));
        assertEquals("已完成", text(rows.getChildAt(0), R.id.tv_task_item_state));
        a.findViewById(R.id.tv_task_all_complete).performClick();
        Intent withdraw = next();
        assertEquals(PartExchangeActivity.class.getName(), withdraw.getComponent().getClassName());
        // Withdrawal passes the screen's source on.
        assertEquals("newbie", withdraw.getStringExtra("source"));

        // Back opens the home screen and finishes this one.
        a.findViewById(R.id.iv_back_task_list).performClick();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void taskListErrorRetriesAndExpiredSessionCloses() throws Exception {
        // Failure code 5001 shows the error view with the backend's message.
        backend.failNext("/newbie/tasks", 5001, "服务繁忙");
        NewbieTaskActivity a = Robolectric.buildActivity(NewbieTaskActivity.class).setup().get();
        assertTrue(waitFor(() -> a.findViewById(R.id.base_error_msg) != null));
        View error = a.findViewById(R.id.base_error_msg);
        assertEquals("服务繁忙", ((TextView) error).getText().toString());

        // Retry loads the list again, and after success the error view's parent is hidden.
        a.findViewById(R.id.base_error_retry).performClick();
        RecyclerView rows = a.findViewById(R.id.rv_task_list);
        assertTrue(waitFor(() -> rows.getChildCount() == 3));
        assertEquals(View.GONE, ((View) error.getParent()).getVisibility());

        // Code 6001 on a pull refresh finishes the screen.
        backend.failNext("/newbie/tasks", 6001, "登录已失效");
        pull((SwipeRefreshLayout) a.findViewById(R.id.sfl_task_list));
        assertTrue(waitFor(a::isFinishing));
    }

    @Test
    public void stepsShowProgressAndOpenTaskWithSource() throws Exception {
        ActivityController<NewbiesTask5Activity> c = Robolectric.buildActivity(NewbiesTask5Activity.class,
                intent(NewbiesTask5Activity.class, "source", "newbie")).setup();
        NewbiesTask5Activity a = c.get();
        View root = a.getWindow().getDecorView();
        RecyclerView rows = a.findViewById(R.id.recyclerView);
        assertTrue(waitFor(() -> rows.getChildCount() == 3));
        assertEquals("新手任务", text(root, R.id.txt_title));
        // The count reads (done/total); claiming xr_2 makes it (1/3).
        assertEquals("(0/3)", text(root, R.id.txt_step_count));

        doTask("xr_2");
        c.pause().resume();
        assertTrue(waitFor(() -> "(1/3)".equals(text(root, R.id.txt_step_count))));

        // A step row passes its code, the screen's source and show_success "1".
        rows.getChildAt(0).performClick();
        Intent task = next();
        assertEquals(MammonActActivity.class.getName(), task.getComponent().getClassName());
        assertEquals("xr_1", task.getStringExtra("reward_code"));
        assertEquals("newbie", task.getStringExtra("source"));
        assertEquals("1", task.getStringExtra("show_success"));
    }

    @Test
    public void redPacketShowsAmountThroughHoleAndLeadsToTasks() throws Exception {
        // Its arrow bounces forever: frames come only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        NewbieHbActivity a = Robolectric.buildActivity(NewbieHbActivity.class,
                intent(NewbieHbActivity.class, "money", "0.50")).setup().get();
        // Moving the clock 100 ms runs the posted work and frames due in that time, which is the
        // only way frames come here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View root = a.getWindow().getDecorView();
        assertEquals("0.50", text(root, R.id.tv_newbie_amount));
        assertEquals("红包+0.50元", text(root, R.id.tv_newbie_mask_desc_amount));

        View mask = a.findViewById(R.id.fl_newbie_mask);
        View card = a.findViewById(R.id.tv_newbie_amount);
        // The mask is drawn into a bitmap of its own size; the hole, its last round rect, must
        // match the amount card's bounds within 1 px.
        Canvas canvas = new Canvas(Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888));
        mask.draw(canvas);
        RectF hole = shadowOf(canvas).getLastDrawnRoundRect().rect;
        assertEquals(card.getLeft(), hole.left, 1);
        assertEquals(card.getTop(), hole.top, 1);
        assertEquals(card.getRight(), hole.right, 1);
        assertEquals(card.getBottom(), hole.bottom, 1);

        RecyclerView records = a.findViewById(R.id.rv_newbie_callback);
        int count = records.getAdapter().getItemCount();
        // The test accepts any number of records from 5 to 10.
        assertTrue(count >= 5 && count <= 10);
        View row = records.getChildAt(0);
        // The first record is dated today in yyyy.MM.dd.
        assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date()), text(row, R.id.tv_hb_time));
        assertFalse(text(row, R.id.tv_hb_name).isEmpty());

        // Back is ignored; only a tap on the mask leaves, opening the task list with source
        // "newbie" and finishing.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        mask.performClick();
        Intent tasks = next();
        assertEquals(NewbieTaskActivity.class.getName(), tasks.getComponent().getClassName());
        assertEquals("newbie", tasks.getStringExtra("source"));
        assertTrue(a.isFinishing());
    }
}

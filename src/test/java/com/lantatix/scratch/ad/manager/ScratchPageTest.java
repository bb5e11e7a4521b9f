/*
 * Robolectric tests of the scratch-card home page in MainActivity and of the card, video and ad
 * screens it leads to, run against the server from TestSupport.backend. Each test opens the page
 * and drives it through clicks, direct refresh calls or lifecycle steps. It then checks texts,
 * visibility, shown dialogs, toasts and the activities started on the application. The page
 * controller is kept in a field so helpers and tests can move the same page through its lifecycle.
 * setUp resets ad state kept in getInstance objects, since that state outlives a single test.
 */
package com.lantatix.scratch.ad.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.StubRewardVideoActivity;
import com.google.gson.Gson;
import com.lantatix.scratch.bean.ScratchIndexBean;
import com.lantatix.scratch.ui.InsertAdActivity;
import com.lantatix.scratch.ui.ScratchActivity;
import com.lantatix.scratch.ui.ScratchIndexActivity;
import com.lantatix.scratch.ui.ScratchIndexFragment;
import com.meldeno.App;
import com.meldeno.R;
import com.meldeno.TestSupport;
import com.meldeno.ad.bean.AdConfig;
import com.meldeno.index.ui.MainActivity;
import com.meldeno.withdrawal.ui.PartExchangeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.core.ad.api.AdApi;
import app.core.net.ApiClient;
import stub.backend.BackendServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScratchPageTest {

    private BackendServer backend;
    /**
     * Controller of the MainActivity last built by open or by a test, kept so tests can pause,
     * stop, restart and resume that page.
     */
    private ActivityController<MainActivity> page;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
        // Tests start with the insert ad counted as shown; the insert-ad test sets it back to
        // false to see InsertAdActivity start.
        AdManagerHolder.getInstance().setInsertAdShown(true);
        // Earlier tests may have left the app and come back.
        AdManagerHolder.getInstance().setReturnAdPending(false);
        // A video preloaded in an earlier test holds that test's App.
        AdManager.getInstance().videoAd = null;
    }

    /**
     * Builds and sets up a new MainActivity, replacing page, and fails the test unless the card
     * count text fills in, which means the first answer has been shown.
     */
    private MainActivity open() throws Exception {
        page = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity a = page.get();
        assertTrue(TestSupport.waitFor(() -> !text(a, R.id.scratch_card_count).isEmpty()));
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The list is measured and laid out at 1080x1920 by hand because RecyclerView attaches its
     * children only during layout. The index is a child position on screen, which matches the item
     * position while the list is unscrolled.
     */
    private static TextView row(Activity a, int row) {
        RecyclerView list = a.findViewById(R.id.recycler_view);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return (TextView) list.getChildAt(row);
    }

    /**
     * Idling the main looper runs what the click posted, such as showing a dialog, before the test
     * goes on.
     */
    private static void tap(Activity a, int row) {
        row(a, row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pops the next queued start from the application, or null when none is left; a loop of these
     * forgets earlier starts.
     */
    private static Intent next() {
        return shadowOf(App.getInstance()).getNextStartedActivity();
    }

    /**
     * Waits until a start is queued, checks that it targets the given class, then builds that
     * activity from the same intent so its extras reach it.
     */
    private static <T extends Activity> T start(Class<T> type) throws Exception {
        assertTrue(TestSupport.waitFor(() -> shadowOf(App.getInstance()).peekNextStartedActivity() != null));
        Intent intent = next();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Counts every dialog shown so far that has a tv_title view, which is how the tips dialog is
     * told apart from the others.
     */
    private static long tipsShown() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.tv_title) != null).count();
    }

    /**
     * The first view in the activity's content frame must be a TextView; its text is what these
     * checks compare.
     */
    private static String shown(Activity a) {
        return ((TextView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    @Test
    public void homePageShowsCardsAndTipsOncePerInstall() throws Exception {
        MainActivity a = open();
        // The expected count, cash and notice come from the server's starting data; row 2 is the
        // third card.
        assertEquals("3", text(a, R.id.scratch_card_count));
        assertEquals("3.00", text(a, R.id.scratch_cash_card));
        assertEquals("刮开卡片即得现金，满0.30元即可提现", text(a, R.id.scratch_notice_txt));
        assertEquals("好运连连", row(a, 2).getText().toString());
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals("赚钱说明", ((TextView) tips.findViewById(R.id.tv_title)).getText().toString());
        tips.findViewById(R.id.btn_submit).performClick();
        assertFalse(tips.isShowing());
        // Opening the page a second time must not bring the tips back, so the number of tips
        // dialogs shown over both opens stays 1.
        open();
        assertEquals(1, tipsShown());
    }

    @Test
    public void pullToRefreshWithNoCardsShowsCountDown() throws Exception {
        MainActivity a = open();
        int[] opened = {0};
        // The three cards are opened straight through the API, behind the page's back, so the page
        // keeps showing 3 until the refresh below.
        for (String code : new String[]{"c1", "c2", "c3"}) {
            ApiClient.getInstance().post("/scratch/open", ApiClient.params("code", code), Object.class)
                    .subscribe(x -> opened[0]++);
        }
        assertTrue(TestSupport.waitFor(() -> opened[0] == 3));
        SwipeRefreshLayout refresh = a.findViewById(R.id.refresh_layout);
        // The listener is read from SwipeRefreshLayout's private mListener field and called
        // directly, in place of a pull gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        assertTrue(TestSupport.waitFor(() -> text(a, R.id.scratch_card_count).equals("0")));
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty_times).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.recycler_view).getVisibility());
        // Only the format is checked, since the time left depends on the clock.
        assertTrue(text(a, R.id.scratch_time_counter).matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals("每天 00:00 12:00 17:00 20:00 4个时段刷新卡片", text(a, R.id.scratch_timer_desp));
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void emptyStateCountsDownAndReloadsAtZeroOrAsksForAManualRefresh() throws Exception {
        MainActivity a = open();
        ScratchIndexFragment page = (ScratchIndexFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // count_down is in seconds as a string: 3725 s is 1 h, 2 min and 5 s, hence 01:02:05.
        page.showScratchIndex(new Gson().fromJson("{count_down:'3725',my_card:{card_list:[]}}", ScratchIndexBean.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("01:02:05", text(a, R.id.scratch_time_counter));
        assertEquals(View.GONE, a.findViewById(R.id.recycler_view).getVisibility());
        // Moving the looper clock forward by the full count-down lets the timer reach zero; the
        // page then reloads and, with cards from the server, shows the list again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3725));
        assertTrue(TestSupport.waitFor(() -> a.findViewById(R.id.recycler_view).getVisibility() == View.VISIBLE));
        // A count_down that is not a number cannot drive a timer, so the counter asks for a manual
        // refresh instead.
        page.showScratchIndex(new Gson().fromJson("{count_down:'x'}", ScratchIndexBean.class));
        assertEquals("请手动刷新", text(a, R.id.scratch_time_counter));
    }

    @Test
    public void loadErrorShowsToastAndRetryReloads() throws Exception {
        // Only the next request to this path fails, with status 500 and this message, so the retry
        // below gets a normal answer.
        backend.failNext("/scratch/index", 500, "服务器繁忙");
        page = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = page.get();
        assertTrue(TestSupport.waitFor(() -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("服务器繁忙", text(a, R.id.base_error_msg));
        a.findViewById(R.id.base_error_retry).performClick();
        assertTrue(TestSupport.waitFor(() -> text(a, R.id.scratch_card_count).equals("3")));
        // isShown is false when the view or any ancestor is hidden, so this covers the whole error
        // view.
        assertFalse(a.findViewById(R.id.base_error_msg).isShown());
    }

    @Test
    public void titleOpensExchangeAndBackClosesScratchIndexActivity() throws Exception {
        MainActivity a = open();
        assertEquals(View.GONE, a.findViewById(R.id.base_title_back).getVisibility());
        a.findViewById(R.id.base_title_right).performClick();
        assertEquals(PartExchangeActivity.class.getName(), next().getComponent().getClassName());
        // A standalone ScratchIndexActivity hosts the same page, and its back button finishes that
        // activity.
        ScratchIndexActivity other = Robolectric.buildActivity(ScratchIndexActivity.class).setup().get();
        other.findViewById(R.id.base_title_back).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void cardWithoutAdConfigOpensDirectlyAtTheBackend() throws Exception {
        // Sets video_ad of the server's seeded scratch object to none through reflection, before
        // the page loads, so the cards come without an ad config.
        Object scratch = TestSupport.field(backend, "seed", "scratch");
        Field videoAd = scratch.getClass().getDeclaredField("video_ad");
        videoAd.setAccessible(true);
        videoAd.set(scratch, "none");
        MainActivity a = open();
        tap(a, 1);
        // Peeked rather than popped, so start below still finds it; the same intent is used again
        // to open the card a second time.
        Intent intent = shadowOf(App.getInstance()).peekNextStartedActivity();
        ScratchActivity card = start(ScratchActivity.class);
        // Type 0 is what a card opened without a video carries; the video test expects 1.
        assertEquals("0", intent.getStringExtra("type"));
        assertTrue(TestSupport.waitFor(() -> shown(card).endsWith("恭喜获得 0.20 元")));
        // The second opening with the same intent is refused with the toast 卡片不存在, and the screen
        // only states that no video is needed.
        ScratchActivity again = Robolectric.buildActivity(ScratchActivity.class, intent).setup().get();
        assertTrue(TestSupport.waitFor(() -> "卡片不存在".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("刮刮卡：c2\n无需观看视频", shown(again));
        // Pausing and resuming the home page reloads it, and the count drops from 3 to 2 after one
        // card was opened.
        page.pause().resume();
        assertTrue(TestSupport.waitFor(() -> text(a, R.id.scratch_card_count).equals("2")));
    }

    @Test
    public void videoCardOpensOnlyWithTheTicketOfAWatchedVideo() throws Exception {
        MainActivity a = open();
        // Tapping a video card asks first; after a cancel, nothing may start and the next tap must
        // build a new dialog.
        tap(a, 0);
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.tv_cancel).performClick();
        tap(a, 0);
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(ask, again);
        assertNull(next());
        again.findViewById(R.id.btn_submit).performClick();
        // A video closed before it played through earns no ticket: the user gets only a toast, and
        // no card screen starts.
        TestSupport.closeVideo(null, TestSupport.playVideo(null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("视频未看完，无法获得刮卡机会", ShadowToast.getTextOfLatestToast());
        assertNull(next());
        tap(a, 0);
        // After a failed video, tapping again builds no new dialog.
        assertSame(again, ShadowDialog.getLatestDialog());
        ActivityController<StubRewardVideoActivity> video = TestSupport.playVideo(null);
        // Advancing the looper by VIDEO_MS lets the video play to its end before it closes, which
        // earns the ticket that opens card c1 with type 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(StubRewardVideoActivity.VIDEO_MS));
        TestSupport.closeVideo(null, video);
        ScratchActivity card = start(ScratchActivity.class);
        assertEquals("1", card.getIntent().getStringExtra("type"));
        assertTrue(TestSupport.waitFor(() -> shown(card).equals("刮刮卡：c1\n已观看视频，凭刮卡券开卡\n恭喜获得 0.10 元")));
    }

    @Test
    public void insertAdShowsOnceAndItsSingleCloseBringsTheTips() throws Exception {
        AdManagerHolder holder = AdManagerHolder.getInstance();
        // With the insert ad not yet shown and a screen-ad config set, opening the page starts
        // InsertAdActivity.
        holder.setInsertAdShown(false);
        holder.setScreenAdShow(true);
        holder.setScreenAdConfig(new Gson().fromJson("{code_id:'900000018'}", AdConfig.class));
        page = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = page.get();
        InsertAdActivity ad = start(InsertAdActivity.class);
        assertEquals("广告", ((TextView) ((ViewGroup) ad.findViewById(R.id.ads_container)).getChildAt(0)).getText());
        // Back is swallowed: the ad closes only through its close icon.
        ad.onBackPressed();
        assertFalse(ad.isFinishing());
        assertTrue(TestSupport.waitFor(() -> text(a, R.id.scratch_card_count).equals("3")));
        // The page has loaded behind the ad but holds the tips dialog back until the ad closes.
        assertEquals(0, tipsShown());
        List<String> closes = new ArrayList<>();
        // The close must be reported exactly once, with the ad's code id.
        AdEventHub.getInstance().getAdCloseSubject().subscribe(closes::add);
        ad.findViewById(R.id.icon_dialog_close).performClick();
        assertEquals(List.of("900000018"), closes);
        assertTrue(ad.isFinishing());
        assertEquals(1, tipsShown());
        // Drains queued starts so the check after resume sees only new ones.
        while (next() != null) {
        }
        page.pause().resume();
        // After a resume, no dialog may stay showing and no ad may start again, since the insert
        // ad shows once.
        assertTrue(TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(next());
    }

    @Test
    public void rewardVideoReportsAClickOnlyWhenTheUserClicks() throws Exception {
        List<AdConfig> got = new ArrayList<>();
        AdApi.getInstance().loadAd("刮刮乐", "13", "1", "1", "1", "1").subscribe(got::add);
        // Only the first play gets a click on the video's button1, so only the first config may
        // report a user click; the flag must not carry over to the next load.
        ActivityController<StubRewardVideoActivity> video = TestSupport.playVideo(null);
        video.get().findViewById(android.R.id.button1).performClick();
        TestSupport.closeVideo(null, video);
        AdApi.getInstance().loadAd("刮刮乐", "13", "1", "1", "1", "1").subscribe(got::add);
        TestSupport.closeVideo(null, TestSupport.playVideo(null));
        assertEquals(2, got.size());
        assertTrue(got.get(0).isUserClick());
        assertFalse(got.get(1).isUserClick());
    }

    @Test
    public void returnAdShowsOnceWhenTheUserComesBack() throws Exception {
        AdManagerHolder.getInstance().setReturnAdEnabled(true);
        TestSupport.noScreenStarted();
        open();
        while (next() != null) {
        }
        // Stopping the only started activity and restarting it counts as leaving the app and
        // coming back, which is when the return ad is due.
        page.pause().stop().restart().resume();
        assertTrue(TestSupport.waitFor(() -> shadowOf(App.getInstance()).peekNextStartedActivity() != null));
        Intent intent = next();
        assertEquals(InsertAdActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("adPosition"));
        // The ad starts while the page is only paused, and the page restarts before the ad stops,
        // so at least one activity stays started the whole time and no new return is counted.
        page.pause();
        ActivityController<InsertAdActivity> ad = Robolectric.buildActivity(InsertAdActivity.class, intent).setup();
        page.stop();
        ad.get().findViewById(R.id.icon_dialog_close).performClick();
        ad.pause();
        page.restart().resume();
        ad.stop().destroy();
        // A second leave and return must start nothing, since the return ad shows only once.
        page.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(next());
    }
}

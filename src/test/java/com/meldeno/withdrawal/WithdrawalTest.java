/*
 * Runs the PartExchangeActivity withdrawal screen against the backend from TestSupport.backend().
 * It covers the account load, amount cells, intercept panels, dialogs, phone and account binding,
 * the success screen and the records screen. Each test gets a fresh backend in setUp, and some
 * tests edit its seed by reflection before opening the screen so the first load sees the change.
 * open() waits until the balance view has text, so every test starts after the account answer.
 * text() reads a TextView from an activity, from a view subtree, or from the view itself when the
 * id is 0. click() targets an activity, or else the newest dialog. next() waits for the next
 * started intent and pops it. Results are awaited with waitFor polling.
 */
package com.meldeno.withdrawal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.StubRewardVideoActivity;
import com.lantatix.scratch.ui.WithdrawalSuccessActivity;
import com.meldeno.R;
import com.meldeno.TestSupport;
import com.meldeno.user.ui.BindPhoneActivity;
import com.meldeno.user.view.WXBindErrorDialog;
import com.meldeno.view.dialog.ExclamatoryMarkTipsDialog;
import com.meldeno.withdrawal.ui.ExchangeRecordActivity;
import com.meldeno.withdrawal.ui.PartExchangeActivity;
import com.meldeno.withdrawal.ui.view.WithdrawalInterceptionDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import app.core.user.manager.BindManager;
import app.core.user.manager.UserManager;
import stub.backend.BackendServer;

import static com.meldeno.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The withdrawal page as a new user meets it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawalTest {

    /**
     * The one number used both by bindPhone() and by the bind-phone screen, so the backend's SMS
     * code lookups match.
     */
    static final String PHONE = "13800000000";
    BackendServer b;

    @Before
    public void setUp() throws Exception {
        b = TestSupport.backend();
    }

    PartExchangeActivity open(String dataType) throws Exception {
        PartExchangeActivity a = Robolectric.buildActivity(PartExchangeActivity.class,
                new Intent().putExtra("data_type", dataType)).setup().get();
        // first_tips_view stays empty until the account answer fills it with the balance, for
        // example "3.00".
        assertTrue(waitFor(() -> text(a, R.id.first_tips_view).length() > 0));
        return a;
    }

    static String text(Object root, int id) {
        // An id of 0 means the root is the TextView itself, as with banner children and record
        // rows.
        View v = root instanceof Activity ? ((Activity) root).findViewById(id) : id == 0 ? (View) root : ((View) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Waits until the newest dialog shows this text in view id. */
    static void awaitDialog(int id, String text) throws Exception {
        // Checking findViewById first keeps polling while a dialog without that view is on top,
        // instead of failing at once. The text is read through the decor view because text() needs
        // an Activity or a View.
        assertTrue(text, waitFor(() -> dialog().findViewById(id) != null
                && text.equals(text(dialog().getWindow().getDecorView(), id))));
    }

    static void click(Object root, int id) {
        (root instanceof Activity ? ((Activity) root).findViewById(id) : dialog().findViewById(id)).performClick();
    }

    /** Taps an amount cell (skipped while the list is between layouts). */
    static void pick(PartExchangeActivity a, int position) {
        // getChildAt gives null for a position that is not laid out. Skipping it lets pick() be
        // called over and over inside waitFor while the list reloads.
        View cell = ((RecyclerView) a.findViewById(R.id.withdraw_way_recycler)).getChildAt(position);
        if (cell != null) {
            cell.performClick();
        }
    }

    static Intent next() throws Exception {
        // The peek waits without consuming the intent. waitFor's result is ignored, so on timeout
        // the pop returns null.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void assertStarted(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void accountLoadShowsWaysAmountsAndCustomerService() throws Exception {
        PartExchangeActivity a = open(null);
        assertEquals("刮刮乐 天天赢现金", text(((ViewGroup) a.findViewById(R.id.ad_banner_layout)).getChildAt(0), 0));
        View way = ((ViewGroup) a.findViewById(R.id.withdraw_way_layout)).getChildAt(0);
        // On load the first way and the first amount (0.30) are selected, and the fourth amount is
        // not.
        assertTrue(way.isSelected());
        assertEquals("微信", text(way, R.id.withdraw_way_text));
        assertEquals("绑定微信账户后可直接提现", text(a, R.id.name_text));
        assertEquals("3.00", text(a, R.id.first_tips_view));
        RecyclerView amounts = a.findViewById(R.id.withdraw_way_recycler);
        assertEquals("0.30元", text(amounts.getChildAt(0), R.id.money_text));
        assertTrue(amounts.getChildAt(0).isSelected());
        assertFalse(amounts.getChildAt(3).isSelected());
        // Amount 4 shows the tips panel asking to bind a phone.
        pick(a, 4);
        assertEquals(View.VISIBLE, a.findViewById(R.id.intercept_tips_layout).getVisibility());
        assertEquals("绑定手机号后提现更安全", text(a, R.id.intercept_tips_title));
        assertEquals("去完成", text(a, R.id.intercept_bind_tv));

        click(a, R.id.book_service_view);
        Intent page = next();
        assertTrue(page.getStringExtra("url").endsWith("/page/kefu"));
        ViewGroup banners = a.findViewById(R.id.ad_banner_layout);
        // Banner 2 starts a screen with source "banner", and banner 3 one with money "1.00".
        banners.getChildAt(2).performClick();
        assertEquals("banner", next().getStringExtra("source"));
        banners.getChildAt(3).performClick();
        assertEquals("1.00", next().getStringExtra("money"));
    }

    @Test
    public void unaffordableAmountShowsUpgradeAndInsufficientBalance() throws Exception {
        PartExchangeActivity a = open(null);
        // Amount 3 is more than the 3.00 balance, so it shows the upgrade task. Trying to withdraw
        // opens the low-balance dialog, whose "maybe later" closes the page.
        pick(a, 3);
        View upgrade = a.findViewById(R.id.withdrawal_upgrade_task);
        assertEquals(View.VISIBLE, upgrade.getVisibility());
        assertEquals("升级任务", text(((ViewGroup) upgrade).getChildAt(0), 0));
        click(a, R.id.cash_button);
        awaitDialog(R.id.tv_success_head_tips, "余额不足");
        click(null, R.id.manual_tips_maybe_later);
        assertTrue(a.isFinishing());
    }

    @Test
    public void taskAmountAsksForTheActivityRewardFirst() throws Exception {
        PartExchangeActivity a = open(null);
        pick(a, 1);
        click(a, R.id.cash_button);
        // Amount 1 first sends the user to the activity reward. Confirming raises the balance from
        // 3.00 to 3.30, and the next try reaches the phone-binding check instead.
        awaitDialog(R.id.tips_text, "参加新人活动领取奖励后即可提现1元");
        click(null, R.id.commit_button);
        assertTrue(waitFor(() -> "3.30".equals(text(a, R.id.first_tips_view))));
        pick(a, 1);
        click(a, R.id.cash_button);
        awaitDialog(R.id.base_dialog_message, "为了您的账户安全，请先绑定手机");
    }

    @Test
    public void trialAmountIsInterceptedUntilItsVideoIsWatched() throws Exception {
        PartExchangeActivity a = open(null);
        pick(a, 2);
        click(a, R.id.cash_button);
        // The first try is reported; the reloaded page selects the first amount again.
        assertTrue(waitFor(() -> {
            // The reload rebuilds the list, so amount 2 is picked again on every poll until its
            // intercept panel appears.
            pick(a, 2);
            return a.findViewById(R.id.intercept_layout).getVisibility() == View.VISIBLE;
        }));
        assertEquals("解锁2元提现", text(a, R.id.intercept_title_tv));
        assertEquals("去完成", text(a, R.id.go_complete_tv));
        click(a, R.id.cash_button);
        awaitDialog(R.id.message_text, "完成试玩任务后即可提现2元");
        // Confirming this dialog only closes it, and the intercept panel stays until the video is
        // watched.
        click(null, R.id.ad_complete_bt);
        assertFalse(dialog().isShowing());

        click(a, R.id.go_complete_tv);
        ActivityController<StubRewardVideoActivity> video = TestSupport.playVideo(null);
        // The main looper clock is advanced by the video length, so the video screen counts as
        // watched to the end before it closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(StubRewardVideoActivity.VIDEO_MS));
        TestSupport.closeVideo(null, video);
        assertTrue(waitFor(() -> {
            pick(a, 2);
            return "已完成".equals(text(a, R.id.go_complete_tv));
        }));
        // Once done, the button is disabled, so the task cannot be started again.
        assertFalse(a.findViewById(R.id.go_complete_tv).isEnabled());
    }

    /** The phone is bound at the backend, as BindPhoneActivity binds it. */
    void bindPhone() throws Exception {
        // The subscriptions are not awaited. Instead the test waits for the backend to record the
        // SMS code, then for UserManager to report the bound number.
        BindManager.getInstance().sendCode(PHONE).subscribe();
        assertTrue(waitFor(() -> b.smsCode(PHONE) != null));
        BindManager.getInstance().bindPhone(PHONE, b.smsCode(PHONE)).subscribe();
        assertTrue(waitFor(() -> PHONE.equals(UserManager.getInstance().getPhone())));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tipsPanelVideoTaskReadsDoneAfterItsVideo() throws Exception {
        // Reaches seed.amounts[4].tips_config through reflection, and setting data_type 23 with a
        // receive code turns amount 4's panel into a video task.
        Map<String, String> tips = (Map<String, String>) TestSupport.field(((List<?>) TestSupport.field(b, "seed", "amounts")).get(4), "tips_config");
        tips.put("data_type", "23");
        tips.put("receive_code", "t5");
        PartExchangeActivity a = open(null);
        pick(a, 4);
        assertEquals("去完成", text(a, R.id.intercept_bind_tv));
        click(a, R.id.intercept_bind_tv);
        TestSupport.closeVideo(null, TestSupport.playVideo(null));
        assertTrue(waitFor(() -> {
            pick(a, 4);
            return "已完成".equals(text(a, R.id.intercept_bind_tv));
        }));
        assertFalse(a.findViewById(R.id.intercept_bind_tv).isEnabled());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void lockedAmountAndAWayOtherThanWeChatAreRefused() throws Exception {
        Object user = TestSupport.field(b, "seed", "user");
        Field cents = user.getClass().getDeclaredField("cents");
        cents.setAccessible(true);
        // The seeded user's cents field is raised, so amount 3 is no longer refused for balance
        // but answered with the locked-level toast.
        cents.setInt(user, 6000);
        PartExchangeActivity a = open(null);
        pick(a, 3);
        click(a, R.id.cash_button);
        assertTrue(waitFor(() -> "该档位未解锁".equals(ShadowToast.getTextOfLatestToast())));

        ((List<Map<String, String>>) TestSupport.field(b, "seed", "ways")).add(Map.of("id", "3", "name", "支付宝"));
        bindPhone();
        PartExchangeActivity again = open(null);
        ((ViewGroup) again.findViewById(R.id.withdraw_way_layout)).getChildAt(1).performClick();
        click(again, R.id.cash_button);
        assertTrue(waitFor(() -> "不支持的提现方式".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void bindPhoneScreenCarriesTheWithdrawalToSuccessAndARecord() throws Exception {
        PartExchangeActivity a = open("6");
        // With data_type "6", this button binds the account, shown by the name text changing.
        click(a, R.id.cash_bind_button);
        assertTrue(waitFor(() -> "微信用户".equals(text(a, R.id.name_text))));
        click(a, R.id.cash_button);
        awaitDialog(R.id.base_dialog_message, "为了您的账户安全，请先绑定手机");
        click(null, R.id.base_dialog_confirm);
        // Confirming the phone dialog starts BindPhoneActivity, which is built here from the
        // intent it was given.
        BindPhoneActivity p = Robolectric.buildActivity(BindPhoneActivity.class, next()).setup().get();
        ((TextView) p.findViewById(R.id.phone_edit)).setText(PHONE);
        click(p, R.id.send_code_button);
        assertTrue(waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
        ((TextView) p.findViewById(R.id.code_edit)).setText("x");
        click(p, R.id.bind_button);
        // A wrong code gives an error toast and keeps both screens. The code the backend recorded
        // then completes the binding.
        assertTrue(waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        ((TextView) p.findViewById(R.id.code_edit)).setText(b.smsCode(PHONE));
        click(p, R.id.bind_button);

        // Binding finishes the pending withdrawal: both screens close and the success screen opens
        // with the arrival tips.
        assertTrue(waitFor(a::isFinishing));
        assertTrue(p.isFinishing());
        Intent success = next();
        assertStarted(WithdrawalSuccessActivity.class, success);
        assertTrue(success.getStringExtra("tips").contains("1-3个工作日"));
        PartExchangeActivity again = open("6");
        // Reopening shows 2.70, that is 3.00 minus the 0.30 just withdrawn.
        assertEquals("2.70", text(again, R.id.first_tips_view));
        again.findViewById(R.id.base_title_right).performClick();
        Activity records = Robolectric.buildActivity(ExchangeRecordActivity.class, next()).setup().get();
        ViewGroup list = records.findViewById(R.id.record_list_layout);
        assertTrue(waitFor(() -> list.getChildCount() == 2));
        // The new record is row 1 of the list, shown as amount then status.
        assertTrue(text(list.getChildAt(1), 0).startsWith("0.30  审核中"));
    }

    @Test
    public void weChatBindingThenWithdrawalThenOnceOnlyInterception() throws Exception {
        bindPhone();
        PartExchangeActivity a = open(null);
        click(a, R.id.cash_button);
        // With the phone bound, the first try asks for a withdrawal account, and confirming leads
        // to the binding dialog and its success toast.
        awaitDialog(R.id.dialog_content_text, "请先绑定您的提现账号");
        click(null, R.id.commit_button);
        awaitDialog(R.id.base_dialog_message, "您当前账号信息需重新绑定微信");
        click(null, R.id.base_dialog_confirm);
        assertTrue(waitFor(() -> "微信用户".equals(text(a, R.id.name_text))));
        assertEquals("微信绑定成功", ShadowToast.getTextOfLatestToast());
        click(a, R.id.cash_button);
        assertTrue(waitFor(a::isFinishing));
        assertStarted(WithdrawalSuccessActivity.class, next());

        PartExchangeActivity again = open(null);
        click(again, R.id.cash_button);
        // A second withdrawal by the same user is intercepted, and confirming opens the scratch
        // index screen.
        awaitDialog(R.id.interception_title, "新人专享已提现");
        assertTrue(dialog() instanceof WithdrawalInterceptionDialog);
        click(null, R.id.interception_confirm);
        assertEquals("com.lantatix.scratch.ui.ScratchIndexActivity", next().getComponent().getClassName());
    }

    @Test
    public void authorizationErrorsShowTheirDialogs() throws Exception {
        b.failNext("/withdraw/account", 500, "服务器繁忙");
        Activity a = Robolectric.buildActivity(PartExchangeActivity.class).setup().get();
        // When the account load fails, its message is shown as a toast. The bind button then shows
        // the authorization tips dialog.
        assertTrue(waitFor(() -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast())));
        click(a, R.id.cash_bind_button);
        awaitDialog(R.id.base_dialog_message, a.getString(R.string.wechat_auth_tips));
        assertTrue(dialog() instanceof ExclamatoryMarkTipsDialog);

        Activity loaded = open(null);
        b.failNext("/user/wx/save", 1119, "手机号与当前账号不一致");
        click(loaded, R.id.cash_bind_button);
        awaitDialog(R.id.base_dialog_message, "手机号与当前账号不一致");
        // Error 1119 shows a dialog that cannot be cancelled, while 1120 shows WXBindErrorDialog.
        assertFalse(shadowOf(dialog()).isCancelable());
        b.failNext("/user/wx/save", 1120, "该微信已绑定其他账号");
        click(loaded, R.id.cash_bind_button);
        awaitDialog(R.id.base_dialog_message, "该微信已绑定其他账号");
        assertTrue(dialog() instanceof WXBindErrorDialog);
    }

    @Test
    public void successScreenShowsTipsAndCloses() throws Exception {
        Activity s = Robolectric.buildActivity(WithdrawalSuccessActivity.class,
                new Intent().putExtra("tips", "<b>3天</b>内到账")).setup().get();
        // The HTML tags in "tips" are dropped from the shown text. Without that extra the screen
        // shows its default text, and both buttons close it.
        assertEquals("3天内到账", text(s, R.id.success_tips));
        click(s, R.id.success_ok);
        assertTrue(s.isFinishing());
        s = Robolectric.buildActivity(WithdrawalSuccessActivity.class).setup().get();
        assertEquals("预计1-3个工作日到账，请注意查收", text(s, R.id.success_tips));
        click(s, R.id.base_title_back);
        assertTrue(s.isFinishing());
    }
}

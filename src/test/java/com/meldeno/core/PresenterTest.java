/*
 * Runs presenters end to end against the backend that TestSupport.backend() starts, using views
 * built from dynamic proxies that record every view call. Each proxy call logs the method name, or
 * "offMain" when it runs off the main looper, followed by any String or Integer arguments. Every
 * other argument is stored under the method name so a test can take the bean back with got().
 * answer(n) waits until at least n calls are logged, then returns and clears them, so each
 * assertion sees only the calls from its own step. The backend keeps state across steps, so later
 * assertions depend on the claims, bindings and withdrawals made earlier in the same test.
 */
package com.meldeno.core;

import android.os.Looper;

import com.lantatix.scratch.bean.ScratchIndexBean;
import com.lantatix.scratch.contract.scratch.ScratchIndexView;
import com.lantatix.scratch.presenter.ScratchIndexPresenter;
import com.meldeno.activity.bean.NewbiesActIndex;
import com.meldeno.activity.bean.NewbiesRedReceiveBean;
import com.meldeno.activity.bean.NewbiesTask5Bean;
import com.meldeno.activity.bean.NewbiesTaskBean;
import com.meldeno.withdrawal.bean.ExchangeCashBean;
import com.meldeno.withdrawal.bean.ExchangeRecordBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.activity.contract.NewbiesActView;
import app.core.activity.contract.NewbiesTask5View;
import app.core.activity.presenter.NewbiesActPresenter;
import app.core.activity.presenter.NewbiesTask5Presenter;
import app.core.user.manager.BindManager;
import app.core.user.manager.UserManager;
import app.core.user.presenter.WxAuthPresenter;
import app.core.user.view.BindView;
import app.core.withdraw.presenter.ExchangePresenter;
import app.core.withdraw.repository.WithdrawRepository;
import app.core.withdraw.view.WithdrawView;
import core.app.activity.contract.RewardView;
import core.app.activity.presenter.RewardPresenter;
import stub.backend.BackendServer;

import static com.meldeno.TestSupport.backend;
import static com.meldeno.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Each presenter through the real client and the backend stand-in: load, act, reload. */
@RunWith(RobolectricTestRunner.class)
public class PresenterTest {

    /** Calls on the views: name and plain arguments ("offMain" if not on the main thread). */
    private final List<String> log = new ArrayList<>();
    /**
     * Holds non-String, non-Integer view arguments keyed by method name. A later call to the same
     * method overwrites the earlier value.
     */
    private final Map<String, Object> data = new HashMap<>();

    @SuppressWarnings("unchecked")
    private <V> V view(Class<V> type) {
        // The handler returns null for every method, so these views only work for interfaces whose
        // methods return void or an object type, because a primitive return would fail when
        // unboxed.
        return (V) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> {
            // A callback delivered on a worker thread is logged as "offMain" instead of its name,
            // so the expected list no longer matches.
            StringBuilder call = new StringBuilder(Looper.myLooper() == Looper.getMainLooper() ? m.getName() : "offMain");
            // A method with no parameters gets a null args array, which is treated as empty here.
            for (Object a : args == null ? new Object[0] : args) {
                // For example, showErrorView(1003, msg) logs "showErrorView 1003 msg", while
                // showResult(bean) logs just "showResult" and files the bean under "showResult".
                if (a instanceof String || a instanceof Integer) call.append(' ').append(a);
                else data.put(m.getName(), a);
            }
            log.add(call.toString());
            return null;
        });
    }

    /** Waits for the answer and returns the calls so far, clearing them. */
    private List<String> answer(int calls) throws Exception {
        // The current log is the failure message, so a timeout shows which calls did arrive.
        // Because the check is ">=", extra calls are returned too, and the caller's equality check
        // then catches them.
        assertTrue(log.toString(), waitFor(() -> log.size() >= calls));
        // The calls are copied before clearing, so the returned list stays intact while later
        // callbacks refill the log.
        List<String> got = new ArrayList<>(log);
        log.clear();
        return got;
    }

    @SuppressWarnings("unchecked")
    private <T> T got(String call) {
        // Removing the entry means a second got() for the same name returns null until the view is
        // called again. The cast is unchecked, so a wrong type argument only fails at the caller's
        // assignment.
        return (T) data.remove(call);
    }

    private static <T> T await(rx.Observable<T> o) throws Exception {
        Object[] out = new Object[1];
        // Both the value handler and the error handler write into the same single slot. An error
        // is therefore returned as the Throwable itself, through the unchecked cast.
        o.subscribe(v -> out[0] = v, e -> out[0] = e);
        // An observable that completes without emitting, or that emits null, never fills the slot,
        // so this assertion fails after waitFor gives up.
        assertTrue(waitFor(() -> out[0] != null));
        return (T) out[0];
    }

    @Test
    public void newbieTasksRewardsAndRedPacket() throws Exception {
        BackendServer server = backend();
        NewbiesActPresenter act = new NewbiesActPresenter();
        act.attachView(view(NewbiesActView.class));
        act.receiveRedPacket();
        // Asking for the red packet before any task is done answers with code 1003 through
        // showErrorView.
        assertEquals(List.of("complete", "showErrorView 1003 请先完成全部任务"), answer(2));
        // An empty second argument gets error 1006 through taskFaild. The same task with "1" then
        // succeeds on the next line.
        act.claimReward("na_1", "");
        assertEquals(List.of("complete", "taskFaild 1006 请先观看视频"), answer(2));
        act.claimReward("na_1", "1");
        assertEquals(List.of("complete", "taskResult"), answer(2));
        act.claimReward("na_2", "1");
        // The second activity task is claimed as well. Its calls are drained without checking,
        // only so they do not spill into the next answer().
        answer(2);

        NewbiesTask5Presenter tasks = new NewbiesTask5Presenter();
        tasks.attachView(view(NewbiesTask5View.class));
        tasks.loadTasks();
        assertEquals(List.of("complete", "showResult"), answer(2));
        assertEquals("0", this.<NewbiesTask5Bean>got("showResult").getComplete_num());
        RewardPresenter reward = new RewardPresenter();
        reward.attachView(view(RewardView.class));
        reward.receiveReward("1", "xr_1");
        assertEquals(List.of("complete", "receiveSuccess 1"), answer(2));
        assertEquals("0.50", this.<NewbiesRedReceiveBean>got("receiveSuccess").getMoney());
        reward.receiveReward("1", "xr_1");
        assertEquals(List.of("complete", "showErrorView 1002 奖励已领取"), answer(2));
        tasks.loadTasks();
        answer(2);
        // complete_num goes from "0" to "1" only because of the reward received above, so
        // reordering these steps breaks both assertions.
        assertEquals("1", this.<NewbiesTask5Bean>got("showResult").getComplete_num());
        tasks.loadTaskList();
        answer(2);
        assertEquals("1", this.<NewbiesTaskBean>got("showResult").getIs_complete());

        // The newbie task was the activity's last one: its red packet fills the total up.
        act.receiveRedPacket();
        assertEquals(List.of("complete", "redResult"), answer(2));
        assertEquals("0.50", this.<NewbiesRedReceiveBean>got("redResult").getMoney());
        act.loadIndex();
        assertEquals(List.of("showLoadingView", "complete", "showIndexData"), answer(3));
        NewbiesActIndex index = got("showIndexData");
        // Both 0.50 amounts have been received by this point, and the index now reports 1.00 and a
        // receive count of "1".
        assertEquals(Arrays.asList("1.00", "1"), Arrays.asList(index.getExchange_coupon(), index.getReceive_num()));

        // failNext makes only the next request to that path fail with the given code and message.
        // The presenter passes both values on to the view, as the expected strings show.
        server.failNext("/newbie/steps", 6001, "登录已过期");
        tasks.loadTasks();
        assertEquals(List.of("complete", "showTaskError 6001 登录已过期"), answer(2));
        server.failNext("/newbies/index", 6001, "登录已过期");
        act.loadIndex();
        assertEquals(List.of("showLoadingView", "complete", "showErrorView 6001 登录已过期"), answer(3));

        // No reply at all: the view's own error view.
        System.setProperty("meldeno.backend", "http://127.0.0.1:1");
        tasks.loadTaskList();
        reward.receiveReward("2", "mammon_1");
        // Both requests run at once, and the expected list assumes each complete is followed by
        // its own showErrorView.
        assertEquals(List.of("complete", "showErrorView", "complete", "showErrorView"), answer(4));

        // A view that left before the answer gets nothing.
        act.loadIndex();
        // showLoadingView is logged before the request is sent, so it is already in the log when
        // the view detaches.
        act.detachView();
        Thread.sleep(300);
        waitFor(() -> true);
        // The log is read directly rather than through answer(), because answer() would wait for
        // calls that must not come.
        assertEquals(List.of("showLoadingView"), log);
    }

    @Test
    public void withdrawalAfterBindingPhoneAndWeChat() throws Exception {
        BackendServer server = backend();
        ExchangePresenter exchange = new ExchangePresenter();
        exchange.attachView(view(WithdrawView.class));
        // An empty second argument only loads the account. Its bean reaches showAcountInfo with a
        // limit of 3.00.
        exchange.requestData("5", "", null, null, "2");
        assertEquals(List.of("complete", "showAcountInfo"), answer(2));
        assertEquals("3.00", this.<ExchangeCashBean>got("showAcountInfo").getLimit_amount());
        exchange.requestData("5", "w1", "", "", "2");
        // Asking for a real withdrawal with no phone number is answered with mobileNotBind.
        assertEquals(List.of("complete", "mobileNotBind"), answer(2));

        // Binding a phone changes the next answer: WeChat is missing now.
        await(BindManager.getInstance().sendCode("13800000000"));
        // The phone is bound with the SMS code the server recorded for that number, so the next
        // request gets past the phone check.
        await(BindManager.getInstance().bindPhone("13800000000", server.smsCode("13800000000")));
        assertEquals("13800000000", UserManager.getInstance().getPhone());
        exchange.requestData("5", "w1", "13800000000", "", "2");
        // With the phone now bound, the same request stops at the next check and calls wxNotBind.
        assertEquals(List.of("complete", "wxNotBind"), answer(2));

        WxAuthPresenter auth = new WxAuthPresenter();
        auth.attachView(view(BindView.class));
        String info = "{\"openid\":\"o_1\",\"nickname\":\"小明\"}";
        auth.saveAccount(info, "小明");
        assertEquals(List.of("showBinding", "authWXWithCode"), answer(2));
        auth.bindAccountWithCode(info, "13900000000", "wxcode1");
        assertEquals(List.of("showBinding", "authFailed 1119 手机号与当前账号不一致"), answer(2));
        auth.bindAccountWithCode(info, "13800000000", "wxcode1");
        assertEquals(List.of("showBinding", "authSucess 小明"), answer(2));

        // A receive code from the repository is required as the fourth argument of the real
        // withdrawal on the next line.
        String code = await(WithdrawRepository.getInstance().requestReceiveCode("小明", "2"));
        exchange.requestData("5", "w1", "13800000000", code, "2");
        assertEquals(List.of("complete", "withdrawSuccess 0.30"), answer(2));
        assertEquals("2.70", this.<ExchangeCashBean>got("withdrawSuccess").getLimit_amount());
        exchange.requestData("5", "", null, null, "2");
        answer(2);
        assertEquals("2.70", this.<ExchangeCashBean>got("showAcountInfo").getLimit_amount());
        ExchangeRecordBean records = await(WithdrawRepository.getInstance().requestRecords("5"));
        // The new record is entry 1 of the list, not entry 0.
        assertEquals("0.30", records.getList().get(1).getAmount());
        exchange.requestData("5", "w1", "13800000000", code, "2");
        // Repeating the same withdrawal is intercepted instead of paid again.
        assertEquals(List.of("complete", "showWithdrawalIntercept"), answer(2));

        server.failNext("/withdraw/apply", 6001, "登录已过期");
        exchange.requestData("5", "w3", "13800000000", code, "2");
        // On this failure showErrorView gets no arguments, and the message is shown as a toast
        // instead.
        assertEquals(List.of("complete", "showErrorView"), answer(2));
        assertEquals("登录已过期", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scratchIndexAndItsError() throws Exception {
        BackendServer server = backend();
        ScratchIndexPresenter scratch = new ScratchIndexPresenter();
        scratch.attachView(view(ScratchIndexView.class));
        scratch.loadData(true);
        assertEquals(List.of("showLoadingView", "complete", "showScratchIndex"), answer(3));
        ScratchIndexBean bean = got("showScratchIndex");
        assertEquals(Arrays.asList("3", "3.00"), Arrays.asList(bean.getCard_num(), bean.getExchange_coupon()));
        server.failNext("/scratch/index", 6001, "登录已过期");
        scratch.loadData(false);
        assertEquals(List.of("complete", "showRequestError 6001 登录已过期"), answer(2));
    }
}

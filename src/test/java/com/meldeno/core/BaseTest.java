/*
 * Checks the pieces the screens share, one test each. next takes and consumes the next intent
 * started in the application, and newTask tests FLAG_ACTIVITY_NEW_TASK on it. The router test
 * shows that an activity on top starts screens without a new task, and that the flag comes back
 * once that activity is destroyed. The tests that touch the network reset the backend first and,
 * for the error path, make its next request fail.
 */
package com.meldeno.core;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.meldeno.R;
import com.meldeno.activity.activity.NewbiesTask5Activity;
import com.meldeno.activity.view.MoneyAniView;
import com.meldeno.user.ui.BindPhoneActivity;
import com.meldeno.view.dialog.QuireDialog;
import com.meldeno.webview.ui.WebViewActivity;
import com.meldeno.withdrawal.ui.PartExchangeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.core.router.Router;

import static com.meldeno.TestSupport.backend;
import static com.meldeno.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the screens stand on: the router, the error view and progress dialog, dialogs, MoneyAniView. */
@RunWith(RobolectricTestRunner.class)
public class BaseTest {

    private static Intent next() {
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static boolean newTask(Intent intent) {
        return (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0;
    }

    @Test
    public void routerTargets() {
        // An http(s) address maps to WebViewActivity with the url extra; another scheme gives an
        // ACTION_VIEW intent.
        Intent web = Router.createIntent("https://h5.example.com/a?b=1");
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://h5.example.com/a?b=1", web.getStringExtra("url"));
        assertEquals(Intent.ACTION_VIEW, Router.createIntent("meldeno://open").getAction());

        // No screen yet: from the app in a new task, with the query as extras.
        Router.open("com.meldeno.activity.activity.MammonActActivity?reward_code=xr_1&source=newbie");
        Intent page = next();
        assertEquals("com.meldeno.activity.activity.MammonActActivity", page.getComponent().getClassName());
        assertEquals("xr_1", page.getStringExtra("reward_code"));
        assertEquals("newbie", page.getStringExtra("source"));
        assertTrue(newTask(page));

        // With a started activity on top, startActivity leaves FLAG_ACTIVITY_NEW_TASK off.
        ActivityController<Activity> top = Robolectric.buildActivity(Activity.class).setup();
        Router.startActivity(WebViewActivity.class.getName(), "url", "http://127.0.0.1/x");
        Intent fromTop = next();
        assertEquals("http://127.0.0.1/x", fromTop.getStringExtra("url"));
        assertFalse(newTask(fromTop));
        top.pause().stop().destroy();
        // Once that activity is destroyed, opening an address sets the flag again.
        Router.open("http://127.0.0.1/y");
        assertTrue(newTask(next()));
    }

    @Test
    public void errorViewRetryReloads() throws Exception {
        // A 500 on the steps request makes the first load fail.
        backend().failNext("/newbie/steps", 500, "服务繁忙");
        Activity screen = Robolectric.buildActivity(NewbiesTask5Activity.class,
                new Intent().putExtra("source", "newbie")).setup().get();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("数据获取中...", ((TextView) progress.findViewById(R.id.base_progress_msg)).getText().toString());
        assertTrue(waitFor(() -> screen.findViewById(R.id.base_error_msg) != null));
        TextView error = screen.findViewById(R.id.base_error_msg);
        // The error view shows and the progress dialog is gone.
        assertTrue(error.isShown());
        assertFalse(progress.isShowing());
        assertEquals("服务繁忙", error.getText().toString());

        // Retry hides the error and shows the progress at once; both are hidden after the steps
        // load as (0/3).
        screen.findViewById(R.id.base_error_retry).performClick();
        assertFalse(error.isShown());
        assertTrue(progress.isShowing());
        TextView steps = screen.findViewById(R.id.txt_step_count);
        assertTrue(waitFor(() -> "(0/3)".equals(steps.getText().toString())));
        assertFalse(progress.isShowing());
        assertFalse(error.isShown());
    }

    @Test
    public void quireDialogConfirmOpensPhoneBinding() throws Exception {
        backend();
        PartExchangeActivity screen = Robolectric.buildActivity(PartExchangeActivity.class,
                new Intent().putExtra("data_type", "5")).setup().get();
        // cashBean is set from the backend's answer, so the button may only be pressed after it.
        assertTrue(waitFor(() -> screen.cashBean != null));
        // The first amount (0.30) with no phone bound asks for one.
        screen.findViewById(R.id.cash_button).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof QuireDialog));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("为了您的账户安全，请先绑定手机",
                ((TextView) dialog.findViewById(R.id.base_dialog_message)).getText().toString());
        while (next() != null) ;
        // The started intents were drained just above, so the next one read comes from the confirm
        // button.
        dialog.findViewById(R.id.base_dialog_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(BindPhoneActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void moneyCountsUpToTarget() {
        // Built without attributes, directly on the application context.
        MoneyAniView money = new MoneyAniView(RuntimeEnvironment.getApplication(), null);
        money.setMoney(10f);
        // Counting to 10, the text reads 4.16 after 100 ms and 10.00 after 1000 ms more.
        idle(100);
        assertEquals("4.16", money.getText().toString());
        idle(1000);
        assertEquals("10.00", money.getText().toString());
        // Higher: on from the last target; lower: again from 0.
        money.setMoney(12f);
        idle(100);
        // From 10 the count to 12 reaches 12.00 within 100 ms.
        assertEquals("12.00", money.getText().toString());
        money.setMoney(5f);
        idle(100);
        // Going down to 5 starts again from 0 and reads 4.16 after 100 ms, as the first count did.
        assertEquals("4.16", money.getText().toString());
        idle(1000);
        assertEquals("5.00", money.getText().toString());
        money.setMoney(0f);
        // Zero shows 0.00 at once, with no looper time.
        assertEquals("0.00", money.getText().toString());
    }

    private static void idle(long ms) {
        // Moves the main looper's clock and runs whatever falls due, which drives the count
        // animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}

package com.meldeno;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.StubRewardVideoActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import core.app.common.stat.AppUsageTimer;
import stub.backend.BackendServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: the backend stand-in in-process, and waiting on the main looper. */
public final class TestSupport {

    private static BackendServer server;

    /** The stand-in on a free port with its seed state; the app is pointed at it. */
    public static synchronized BackendServer backend() throws Exception {
        if (server == null) {
            server = new BackendServer();
            server.start(0);
        } else {
            server.reset();
        }
        System.setProperty("meldeno.backend", "http://127.0.0.1:" + server.port());
        return server;
    }

    /** Activities of earlier tests (another App) still count as started in the singleton. */
    public static void noScreenStarted() throws Exception {
        Field started = AppUsageTimer.class.getDeclaredField("started");
        started.setAccessible(true);
        started.setInt(AppUsageTimer.getInstance(), 0);
    }

    /** The reward video the app started, over the screen under it (null: none), as a device shows it. */
    public static ActivityController<StubRewardVideoActivity> playVideo(ActivityController<?> under) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] video = new Intent[1];
        assertTrue(waitFor(() -> (video[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(StubRewardVideoActivity.class.getName(), video[0].getComponent().getClassName());
        if (under != null) under.pause();
        ActivityController<StubRewardVideoActivity> ad = Robolectric.buildActivity(StubRewardVideoActivity.class, video[0]).setup();
        if (under != null) under.stop();
        return ad;
    }

    /** 关闭: the screen under the video resumes, then the video is destroyed and reports the close. */
    public static void closeVideo(ActivityController<?> under, ActivityController<StubRewardVideoActivity> ad) {
        ad.get().findViewById(android.R.id.button2).performClick();
        ad.pause();
        if (under != null) under.restart().resume();
        ad.stop().destroy();
    }

    /** A field of the stand-in's state (or any object's), by path: seeds of a user's own. */
    public static Object field(Object owner, String... path) throws Exception {
        for (String name : path) {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            owner = f.get(owner);
        }
        return owner;
    }

    /** Runs the main looper until the condition holds or 5 s pass; answers the condition. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            Thread.sleep(20);
        }
    }
}

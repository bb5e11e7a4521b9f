package com.meldeno;

import android.os.Looper;

import java.util.concurrent.Callable;

import stub.backend.BackendServer;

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

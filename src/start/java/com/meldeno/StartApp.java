/*
 * Runs as a Robolectric test that brings up one screen of the app against a local BackendServer
 * and reports what it shows. The server's address goes into the meldeno.backend system property.
 * The screen class and string extras come from system properties, the activity is set up, and the
 * main looper is driven for about three seconds. Then the visible texts of the activity and of a
 * showing dialog are printed, and the window is drawn to a PNG. The finally block stops the server
 * even when a step fails.
 */
package com.meldeno;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

import stub.backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric with the backend stand-in running, prints the texts on screen
 * and writes a PNG of it. Run through the README's start command:
 * -Dscreen=<activity class> (default MainActivity), -Dextras=k=v&k=v, -Dpng=<file>.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = new BackendServer();
        server.start(0);
        System.setProperty("meldeno.backend", "http://127.0.0.1:" + server.port());
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                    Class.forName(System.getProperty("screen", "com.meldeno.index.ui.MainActivity")));
            String extras = System.getProperty("extras", "");
            // Pairs split on & and then at the first =, so a value may hold = but not &. a=1&b=x=y
            // gives a=1 and b=x=y. An empty property, or a pair like =v, has no key and is
            // skipped. Every value is put as a string.
            for (String pair : extras.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
            // Endless animations (NewbieHbActivity's arrow) would keep the looper busy for ever.
            ShadowChoreographer.setPaused(true);
            // The class comes back from the intent's component, which the screen property set;
            // asSubclass throws at once if it is not an Activity.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Answers of the backend arrive on the main looper.
            for (int i = 0; i < 60; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            View root = activity.getWindow().getDecorView();
            // Only the most recent dialog is looked at, and its texts print only if it is still
            // showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            System.out.println("== " + activity.getClass().getName());
            printTexts(root);
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog");
                printTexts(dialog.getWindow().getDecorView());
            }
            // Each side is at least 1 because createBitmap rejects a zero size, which a decor view
            // that was never laid out would report.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            String png = System.getProperty("png", "target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== png: " + png);
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the tree depth first in child order, printing each non-empty TextView text; a view
     * that is not VISIBLE is skipped together with its whole subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}

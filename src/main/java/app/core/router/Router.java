package app.core.router;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.meldeno.App;
import com.meldeno.webview.ui.WebViewActivity;

import java.lang.ref.WeakReference;

import app.core.util.ToastUtils;

/**
 * Opens targets: an http(s) address in WebViewActivity (extra "url"), an activity class name with
 * an optional "?k=v&..." query (string extras), anything else (an app deep link) as ACTION_VIEW.
 */
public class Router {

    private static WeakReference<Activity> topActivity;

    private static final Application.ActivityLifecycleCallbacks CALLBACKS = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            topActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            topActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (topActivity != null && topActivity.get() == activity) {
                topActivity = null;
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    };

    /** Registered once by the App when it starts, so no activity is on top yet. */
    public static Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        topActivity = null;
        return CALLBACKS;
    }

    public static Intent createIntent(String target) {
        if (target == null) {
            target = "";
        }
        Context app = App.getInstance();
        if (target.startsWith("http://") || target.startsWith("https://")) {
            Intent intent = new Intent(app, WebViewActivity.class);
            intent.putExtra("url", target);
            return intent;
        }
        // Class names hold no ':', deep links (xxx://, intent:) always do.
        if (target.isEmpty() || target.contains(":")) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(target));
        }
        int q = target.indexOf('?');
        Intent intent = new Intent();
        intent.setClassName(app, q < 0 ? target : target.substring(0, q));
        if (q >= 0) {
            for (String pair : target.substring(q + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    intent.putExtra(pair.substring(0, eq), Uri.decode(pair.substring(eq + 1)));
                }
            }
        }
        return intent;
    }

    /** Starts from the top activity, else from the app in a new task. */
    public static void startActivity(Intent intent) {
        Activity top = topActivity == null ? null : topActivity.get();
        Context context = top;
        if (top == null) {
            context = App.getInstance();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show("无法打开该页面");
        }
    }

    public static void startActivity(String className, String... keyValuePairs) {
        Intent intent = createIntent(className);
        for (int i = 0; i + 1 < keyValuePairs.length; i += 2) {
            intent.putExtra(keyValuePairs[i], keyValuePairs[i + 1]);
        }
        startActivity(intent);
    }

    public static void open(String url) {
        startActivity(createIntent(url));
    }
}

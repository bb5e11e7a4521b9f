package com.meldeno;

import android.app.Application;

import app.core.router.Router;
import core.app.common.stat.AppUsageTimer;

/**
 * The application: hands its context to the singletons and follows the activities for the router
 * and the usage timer.
 */
public class App extends Application {

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(Router.getLifecycleCallbacks());
        registerActivityLifecycleCallbacks(AppUsageTimer.getInstance());
    }
}

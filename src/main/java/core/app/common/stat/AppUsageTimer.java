package core.app.common.stat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import com.lantatix.scratch.ad.manager.AdManagerHolder;

/**
 * How long the user stayed outside the app before coming back (e.g. trying the advertised app).
 * The app counts as left when none of its activities is started.
 */
public class AppUsageTimer implements Application.ActivityLifecycleCallbacks {

    private static final AppUsageTimer INSTANCE = new AppUsageTimer();

    private int started;
    private long leftAt;
    private long elapsed;

    public static AppUsageTimer getInstance() {
        return INSTANCE;
    }

    /** The absence that ended when the current activity came up; 0 if it came up from inside the app. */
    public long getElapsedTime() {
        return elapsed;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Back after all its screens were stopped: the scratch page shows its return ad.
        if (started == 0 && leftAt > 0) {
            AdManagerHolder.getInstance().setReturnAdPending(true);
        }
        // A start from inside the app clears the old absence, so it is never counted twice.
        elapsed = started == 0 && leftAt > 0 ? SystemClock.elapsedRealtime() - leftAt : 0;
        leftAt = 0;
        started++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (started > 0 && --started == 0) {
            leftAt = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

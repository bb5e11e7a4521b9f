/*
 * Sends named events to MobclickAgent through one shared instance, always with the application
 * object as context.
 */
package core.app.common.stat;

import com.meldeno.App;
import com.umeng.analytics.MobclickAgent;

public class Tracker {

    private static final Tracker INSTANCE = new Tracker();

    public static Tracker getInstance() {
        return INSTANCE;
    }

    public void onEvent(String eventId) {
        MobclickAgent.onEvent(App.getInstance(), eventId);
    }
}

package app.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppUtils {

    /**
     * @param enabledOnly true: a disabled app counts as not installed, since it cannot be opened
     */
    public static boolean isAppInstalled(Context context, String packageName, boolean enabledOnly) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return !enabledOnly || info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

package app.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.meldeno.App;

/**
 * The app's one preferences file.
 */
public class SharedPrefs {

    private static final SharedPrefs INSTANCE = new SharedPrefs();

    public static SharedPrefs getInstance() {
        return INSTANCE;
    }

    // Looked up on each call, so it always belongs to the current App.
    private SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return prefs().getString(key, "");
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}

/*
 * Screen-measure, text-styling, time, url and clipboard helpers. The display helpers read the App
 * instance's display metrics on each call, so their values follow the current configuration.
 */
package app.core.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.meldeno.App;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DisplayUtils {

    private static DisplayMetrics metrics() {
        return App.getInstance().getResources().getDisplayMetrics();
    }

    public static int dp2px(int dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getScreenWidthDp() {
        // The int cast truncates: 1080 px at density 2.75 gives 392.7, returned as 392.
        return (int) (metrics().widthPixels / metrics().density);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status bar dimension by name and returns 0 when that resource is
        // not found.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Rounds half up to two decimals, e.g. 10.416 -> 10.42. */
    public static float roundFloat(float value) {
        // Math.round on a float rounds halves toward positive infinity, so -0.125 gives -12.5,
        // then -12, then -0.12; products beyond the int range are clamped.
        return Math.round(value * 100) / 100f;
    }

    /** Top-to-bottom gradient over the text's first line, whatever its gravity. */
    public static void setGradientTextColor(TextView textView, String startColor, String endColor) {
        // The gradient runs from y 0 to one line height, and CLAMP repeats the end color below it;
        // an unparseable color string makes Color.parseColor throw.
        Shader shader = new LinearGradient(0, 0, 0, textView.getLineHeight(),
                Color.parseColor(startColor), Color.parseColor(endColor), Shader.TileMode.CLAMP);
        textView.getPaint().setShader(shader);
        // Redraws so the new shader is used at once.
        textView.invalidate();
    }

    public static String formatTime(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /** The address without query and fragment: a log url and an analytics event id. */
    public static String formatUrl(String url) {
        // The limit of 2 splits at the first '?' or '#' only: "a/b?x=1#y" gives "a/b". url must
        // not be null.
        return url.split("[?#]", 2)[0];
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}

/*
 * Shows a short toast from any thread and skips null or empty text.
 */
package app.core.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.meldeno.App;

public class ToastUtils {

    public static void show(final String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Callers on a background thread get the toast posted to the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(App.getInstance(), text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread, so this call takes the first branch.
                    show(text);
                }
            });
        }
    }
}

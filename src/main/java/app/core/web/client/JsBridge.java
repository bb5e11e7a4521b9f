/*
 * Forwards each named page message to whichever JsCallback is set when the posted task runs;
 * setCallback may replace or clear it at any time.
 */
package app.core.web.client;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

// The page calls window.injectedObject.callApp(name, content). Calls come on a WebView thread,
// so they are handed to the main thread.
public class JsBridge {

    public interface JsCallback {
        void setJsContent(String name, String content);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private JsCallback callback;

    public void setCallback(JsCallback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void callApp(final String name, final String content) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The callback is read when the task runs, not when the page called, so one
                // cleared in between receives nothing.
                if (callback == null) {
                    return;
                }
                // Null content becomes "", so callbacks need no null check.
                callback.setJsContent(name, content == null ? "" : content);
            }
        });
    }
}

/*
 * Opens another app from a string address. An address beginning with intent: is parsed back into
 * the full Intent it encodes; anything else becomes an ACTION_VIEW intent on the parsed Uri. The
 * new-task flag is added before the activity starts it. When no app handles it, or the intent
 * address does not parse, a toast is shown and no exception escapes.
 */
package core.app.launch.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.net.URISyntaxException;

import app.core.util.ToastUtils;

/**
 * Opens an outside app: its launch address ("intent:..." as made by Intent.toUri) or a deep link.
 */
public class JumpManager {

    private static final JumpManager INSTANCE = new JumpManager();

    public static JumpManager getInstance() {
        return INSTANCE;
    }

    public void open(Activity activity, String url) {
        try {
            Intent intent = url.startsWith("intent:")
                    ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException | URISyntaxException e) {
            ToastUtils.show("未找到可打开的应用");
        }
    }
}

package app.core.auth.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.Collections;

import app.core.auth.callback.AuthCallback;
import stub.wechat.WeChatService;

/**
 * WeChat authorization for a withdraw account: WeChat hands back a code, which is exchanged for
 * the user's profile.
 */
public class AuthManager {

    private static final AuthManager INSTANCE = new AuthManager();

    public static AuthManager getInstance() {
        return INSTANCE;
    }

    /**
     * activity is where WeChat's screen would open from, and appSecret belongs to the code exchange
     * at WeChat's server: the stand-in needs neither. The answer is posted, as WeChat's arrives
     * only after its own screen has closed.
     */
    public void authorize(Activity activity, final String appId, String appSecret, final boolean needUserInfo, final AuthCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String code;
                try {
                    code = WeChatService.sendAuth(appId);
                } catch (WeChatService.AuthException e) {
                    callback.onFail(e.code, e.getMessage());
                    return;
                }
                callback.onSuccess(needUserInfo ? WeChatService.userInfo(appId, code)
                        : new JSONObject(Collections.singletonMap("code", code)));
            }
        });
    }
}

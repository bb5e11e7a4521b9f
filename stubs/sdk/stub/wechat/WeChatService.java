package stub.wechat;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the WeChat sign-in service (the WeChat app's authorization and its user-info
 * server), which is not rebuilt. No network: the user always consents, each authorization gets a
 * fresh code, and the user info is built from the app id and that code (the openid, as at WeChat,
 * stays the same for one app).
 */
public final class WeChatService {

    /** The error WeChat answers when the request names no app id. */
    public static final int ERR_NO_APP_ID = 98;

    private static final AtomicInteger SEQ = new AtomicInteger();

    public static class AuthException extends Exception {
        public final int code;

        public AuthException(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private WeChatService() {
    }

    /** The user consents in WeChat; the answer is a one-time code. */
    public static String sendAuth(String appId) throws AuthException {
        if (appId == null || appId.isEmpty()) {
            throw new AuthException(ERR_NO_APP_ID, "微信授权失败");
        }
        return "wxcode" + SEQ.incrementAndGet();
    }

    /** Exchanges a code for the user's profile. */
    public static JSONObject userInfo(String appId, String code) {
        JSONObject info = new JSONObject();
        try {
            info.put("openid", "o_" + appId);
            info.put("nickname", "微信用户");
            info.put("code", code);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return info;
    }
}

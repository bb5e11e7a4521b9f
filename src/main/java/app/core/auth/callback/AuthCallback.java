package app.core.auth.callback;

import org.json.JSONObject;

/** Answer of a WeChat authorization, delivered on the main thread. */
public interface AuthCallback {

    void onFail(int errCode, String errMsg);

    void onSuccess(JSONObject userInfo);
}

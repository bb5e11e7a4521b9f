package app.core.user.manager;

import com.google.gson.Gson;
import com.meldeno.base.bean.NetLogInfo;

import app.core.net.ApiClient;
import app.core.util.SharedPrefs;
import rx.functions.Action1;

/**
 * What the device knows of the user: the bound phone and the WeChat bind status.
 */
public class UserManager {

    private static final UserManager INSTANCE = new UserManager();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    /** The phone bound at the backend from this device; "" when none. */
    public String getPhone() {
        String phone = SharedPrefs.getInstance().getString("user_phone");
        return phone == null ? "" : phone;
    }

    void setPhone(String phone) {
        SharedPrefs.getInstance().putString("user_phone", phone);
    }

    /** "1": WeChat is bound. */
    public void setBindStatus(String status) {
        SharedPrefs.getInstance().putString("bind_status", status);
    }

    /**
     * Sends one network log entry (type: the log's kind, url: the opened address). callback, if
     * any, gets the backend's answer; a failed upload is dropped.
     */
    public void uploadNetLog(int type, NetLogInfo info, String url, final Action1<String> callback) {
        ApiClient.getInstance().<String>post("/log/net", ApiClient.params("type", String.valueOf(type),
                "url", url, "data", new Gson().toJson(info)), String.class)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String result) {
                        if (callback != null) {
                            callback.call(result);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                    }
                });
    }
}

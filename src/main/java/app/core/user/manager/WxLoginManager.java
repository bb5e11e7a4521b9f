package app.core.user.manager;

import java.util.concurrent.Callable;

import rx.Observable;
import stub.wechat.WeChatService;

/** WeChat sign-in of the app itself; its code goes along when a withdraw account is rebound. */
public class WxLoginManager {

    /** The app's own WeChat app id (withdraw accounts use the app id the backend sends). */
    private static final String APP_ID = "wx_meldeno";

    private static final WxLoginManager INSTANCE = new WxLoginManager();

    public static WxLoginManager getInstance() {
        return INSTANCE;
    }

    public Observable<String> requestWxCode() {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return WeChatService.sendAuth(APP_ID);
            }
        });
    }
}

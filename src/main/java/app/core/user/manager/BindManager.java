package app.core.user.manager;

import com.meldeno.user.ui.BindPhoneActivity;

import app.core.net.ApiClient;
import app.core.router.Router;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

/**
 * Binding a phone: the code sent to it, the binding, and a request that waits for both.
 */
public class BindManager {

    private static final BindManager INSTANCE = new BindManager();

    /** The open requestBindCode, answered by the next binding. */
    private PublishSubject<String> pending;

    public static BindManager getInstance() {
        return INSTANCE;
    }

    /**
     * Emits the verified code once a phone has been bound. startPage: open BindPhoneActivity for
     * it; false when the caller shows the binding itself.
     */
    public Observable<String> requestBindCode(boolean startPage) {
        pending = PublishSubject.create();
        Observable<String> code = pending.take(1);
        if (startPage) {
            Router.startActivity(BindPhoneActivity.class.getName());
        }
        return code;
    }

    /** Has the backend send a code to the phone; emits "" once sent. */
    public Observable<String> sendCode(String phone) {
        return ApiClient.getInstance().post("/user/phone/code", ApiClient.params("phone", phone), String.class);
    }

    /** Binds the phone with the code it got; emits the code, which also verifies a withdrawal. */
    public Observable<String> bindPhone(final String phone, final String code) {
        return ApiClient.getInstance().<String>post("/user/phone/bind", ApiClient.params("phone", phone, "code", code), String.class)
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String ignored) {
                        UserManager.getInstance().setPhone(phone);
                        if (pending != null) {
                            PublishSubject<String> request = pending;
                            pending = null;
                            request.onNext(code);
                        }
                    }
                }).map(new Func1<String, String>() {
                    @Override
                    public String call(String ignored) {
                        return code;
                    }
                });
    }
}

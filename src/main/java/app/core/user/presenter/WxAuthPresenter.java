package app.core.user.presenter;

import java.util.Map;

import app.core.net.ApiClient;
import app.core.net.BasePresenter;
import app.core.user.view.BindView;

/**
 * Binds the WeChat account that the authorization returned (userInfo: its JSON).
 */
public class WxAuthPresenter extends BasePresenter<BindView> {

    public void saveAccount(String userInfo, String nickname) {
        bind("/user/wx/save", ApiClient.params("user_info", userInfo, "nickname", nickname));
    }

    /** code: the WeChat code requested for this binding; phone: the account's bound phone. */
    public void bindAccountWithCode(String userInfo, String phone, String code) {
        bind("/user/wx/bind", ApiClient.params("user_info", userInfo, "phone", phone, "code", code));
    }

    private void bind(String path, Map<String, String> params) {
        view.showBinding();
        call(ApiClient.getInstance().<String>post(path, params, String.class), new Callback<String>() {
            @Override
            public void onSuccess(String account) {
                view.authSucess(account);
            }

            @Override
            public void onFail(int code, String msg) {
                // 1121: this account must bind WeChat with a WeChat code and its phone.
                if (code == 1121) {
                    view.authWXWithCode();
                } else {
                    view.authFailed(code, msg);
                }
            }

            @Override
            public void onError() {
                view.authFailed(-1, NET_ERROR);
            }
        });
    }
}

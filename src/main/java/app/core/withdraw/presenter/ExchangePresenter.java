/*
 * Sends the withdrawal page's requests through ApiClient and routes each answer to the
 * WithdrawView. An account load stores its amount list, which a later successful withdrawal reads
 * to name the amount taken, so a withdrawal before any load reports "". Every request here uses
 * WithdrawCallback: a failure shows its message as a toast and then the error view, and onDone
 * hands over to view.complete().
 */
package app.core.withdraw.presenter;

import android.text.TextUtils;

import com.meldeno.withdrawal.bean.ExchangeCashBean;

import java.util.List;
import java.util.Map;

import app.core.net.ApiClient;
import app.core.net.BasePresenter;
import app.core.util.ToastUtils;
import app.core.withdraw.view.WithdrawView;

/**
 * The withdrawal page: the account load, the withdrawal and the task reports.
 */
public class ExchangePresenter extends BasePresenter<WithdrawView> {

    /** Amounts of the last account load, to name the amount a withdrawal took. */
    private List<ExchangeCashBean.NormalNewBean> amounts;

    /**
     * An empty interceptToken loads the account; otherwise it is the code of the amount to
     * withdraw, with the bound phone and its receive code when the backend asked for them.
     */
    public void requestData(String dataType, final String interceptToken, String phone, String receiveCode, String wayId) {
        // A null or empty token picks the account load; any other value sends a withdrawal.
        if (TextUtils.isEmpty(interceptToken)) {
            call(ApiClient.getInstance().<ExchangeCashBean>post("/withdraw/account",
                    ApiClient.params("data_type", dataType, "way_id", wayId), ExchangeCashBean.class),
                    new WithdrawCallback<ExchangeCashBean>() {
                        @Override
                        public void onSuccess(ExchangeCashBean data) {
                            // Read later by moneyOf; each load replaces it.
                            amounts = data.getNormal();
                            view.showAcountInfo(data);
                        }
                    });
            // Keeps a load from also sending a withdrawal.
            return;
        }
        // request yields the raw Reply, so the backend's codes 2001 to 2005 reach onSuccess as
        // page states rather than as failures.
        call(ApiClient.getInstance().request("/withdraw/apply", ApiClient.params("data_type", dataType,
                "code", interceptToken, "phone", phone, "receive_code", receiveCode, "way_id", wayId)),
                new WithdrawCallback<ApiClient.Reply>() {
                    @Override
                    public void onSuccess(ApiClient.Reply reply) {
                        // Parsed once before the switch; the 2002, 2003 and 2005 branches do not
                        // use it.
                        ExchangeCashBean data = reply.get(ExchangeCashBean.class);
                        switch (reply.code) {
                            case 0:
                                view.withdrawSuccess(data, moneyOf(interceptToken));
                                break;
                            case 2001:
                                view.wxNotBind(data);
                                break;
                            case 2002:
                                view.mobileNotBind();
                                break;
                            case 2003:
                                view.needVerifyCode();
                                break;
                            case 2004:
                                view.showWithdrawalIntercept(data.getWithdraw_interception());
                                break;
                            case 2005:
                                view.firstInterceptReportSuccess();
                                break;
                            default:
                                // Any other code takes the shared failure path: reply.msg as a
                                // toast, then the error view.
                                onFail(reply.code, reply.msg);
                        }
                    }
                });
    }

    public void requestActivityReward(String dataType) {
        report("/withdraw/activity", ApiClient.params("data_type", dataType));
    }

    /** Reports a done interception task (type "23": the ad was watched). */
    public void updateTask(String code, String type) {
        report("/task/update", ApiClient.params("code", code, "type", type));
    }

    private void report(String path, Map<String, String> params) {
        // The answer is parsed as a String but not read; only success matters here.
        call(ApiClient.getInstance().post(path, params, String.class), new WithdrawCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                view.reportSuccess();
            }
        });
    }

    /**
     * Matches the withdrawn code against the last load's amounts: token "c2" with amounts c1 = "1"
     * and c2 = "5" gives "5"; no load or no match gives "".
     */
    private String moneyOf(String code) {
        if (amounts != null) {
            for (ExchangeCashBean.NormalNewBean amount : amounts) {
                // code is the non-empty token, so calling equals on it is fine even when an
                // amount's code is null.
                if (code.equals(amount.getCode())) {
                    return amount.getMoney();
                }
            }
        }
        return "";
    }

    /**
     * Shared failure, error and end handling for every request in this presenter.
     */
    private abstract class WithdrawCallback<T> extends Callback<T> {
        @Override
        public void onFail(int code, String msg) {
            ToastUtils.show(msg);
            view.showErrorView();
        }

        @Override
        public void onError() {
            // Network errors reuse onFail with -1 and NET_ERROR, so they also show a toast and the
            // error view.
            onFail(-1, NET_ERROR);
        }

        @Override
        public void onDone() {
            view.complete();
        }
    }
}

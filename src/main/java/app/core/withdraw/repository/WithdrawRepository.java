package app.core.withdraw.repository;

import com.meldeno.withdrawal.bean.ExchangeRecordBean;

import app.core.net.ApiClient;
import app.core.net.ApiException;
import app.core.util.ToastUtils;
import rx.Observable;
import rx.functions.Func1;

/**
 * Withdrawal data outside the page's presenter: receive codes and records.
 */
public class WithdrawRepository {

    private static final WithdrawRepository INSTANCE = new WithdrawRepository();

    public static WithdrawRepository getInstance() {
        return INSTANCE;
    }

    /**
     * A one-time code for withdrawing to the bound account (account: its name). A refusal is shown
     * as a toast and emits "", since callers subscribe to the code alone.
     */
    public Observable<String> requestReceiveCode(String account, String wayId) {
        return ApiClient.getInstance().<String>post("/withdraw/receive_code",
                ApiClient.params("account", account, "way_id", wayId), String.class)
                .onErrorReturn(new Func1<Throwable, String>() {
                    @Override
                    public String call(Throwable e) {
                        ToastUtils.show(e instanceof ApiException ? e.getMessage() : "网络异常，请稍后重试");
                        return "";
                    }
                });
    }

    public Observable<ExchangeRecordBean> requestRecords(String dataType) {
        return ApiClient.getInstance().post("/withdraw/records", ApiClient.params("data_type", dataType), ExchangeRecordBean.class);
    }
}

package app.core.withdraw.view;

import com.meldeno.withdrawal.bean.ExchangeCashBean;
import com.meldeno.withdrawal.bean.WithdrawalBean;

/**
 * The withdrawal screen (PartExchangeActivity).
 */
public interface WithdrawView {

    void showAcountInfo(ExchangeCashBean cashBean);

    /** exchangeCash: the amount withdrawn. */
    void withdrawSuccess(ExchangeCashBean cashBean, String exchangeCash);

    void wxNotBind(ExchangeCashBean cashBean);

    /** The phone is bound; the withdrawal needs a receive code sent with it. */
    void needVerifyCode();

    void mobileNotBind();

    void showWithdrawalIntercept(WithdrawalBean.WithdrawInterceptionBean interceptionBean);

    /** A task report was taken; the page reloads. */
    void reportSuccess();

    /** The amount's first interception was recorded; the page reloads to show it. */
    void firstInterceptReportSuccess();

    /** Runs first when a request ends, before its answer. */
    void complete();

    /** The request failed; its message has been shown as a toast. */
    void showErrorView();
}

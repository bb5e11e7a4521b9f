package core.app.activity.contract;

import com.meldeno.activity.bean.NewbiesRedReceiveBean;

/**
 * The reward flow screen (MammonActActivity).
 */
public interface RewardView {

    /** Runs first when a claim ends, before its answer. */
    void complete();

    void showErrorView(int errorCode, String errorMsg);

    /** No answer from the backend. */
    void showErrorView();

    /** msg is the backend's status of the payout: "2" a compensation, "1" a win. */
    void receiveSuccess(NewbiesRedReceiveBean bean, String msg);
}

package core.app.activity.presenter;

import com.meldeno.activity.bean.NewbiesRedReceiveBean;

import app.core.net.ApiClient;
import app.core.net.BasePresenter;
import core.app.activity.contract.RewardView;

/**
 * Claims the reward of a reward task.
 */
public class RewardPresenter extends BasePresenter<RewardView> {

    /**
     * type "1": claimed after the 15-second trial; "2": claimed at once (install state -1).
     */
    public void receiveReward(String type, String code) {
        call(ApiClient.getInstance().request("/reward/receive", ApiClient.params("type", type, "code", code)),
                new Callback<ApiClient.Reply>() {
                    @Override
                    public void onSuccess(ApiClient.Reply reply) {
                        // The reply's msg carries the payout status that the settlement dialog reads.
                        if (reply.code == 0) {
                            view.receiveSuccess(reply.<NewbiesRedReceiveBean>get(NewbiesRedReceiveBean.class), reply.msg);
                        } else {
                            view.showErrorView(reply.code, reply.msg);
                        }
                    }

                    @Override
                    public void onError() {
                        view.showErrorView();
                    }

                    @Override
                    public void onDone() {
                        view.complete();
                    }
                });
    }
}

package app.core.activity.presenter;

import com.meldeno.activity.bean.NewbiesActIndex;
import com.meldeno.activity.bean.NewbiesRedReceiveBean;

import app.core.activity.contract.NewbiesActView;
import app.core.net.ApiClient;
import app.core.net.BasePresenter;

/**
 * The newbie activity: its page, the task rewards and the red packet.
 */
public class NewbiesActPresenter extends BasePresenter<NewbiesActView> {

    public void loadIndex() {
        view.showLoadingView();
        call(ApiClient.getInstance().<NewbiesActIndex>post("/newbies/index", null, NewbiesActIndex.class),
                new ActCallback<NewbiesActIndex>() {
                    @Override
                    public void onSuccess(NewbiesActIndex data) {
                        view.showIndexData(data);
                    }
                });
    }

    /** Claims a type "1" task after its ad (adSource: the ad that was shown). */
    public void claimReward(String code, String adSource) {
        call(ApiClient.getInstance().post("/newbies/claim", ApiClient.params("code", code, "ad_source", adSource), NewbiesRedReceiveBean.class),
                new ActCallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        view.taskResult();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        view.taskFaild(code, msg);
                    }

                    // The page waits for this answer before it reloads again.
                    @Override
                    public void onError() {
                        view.taskFaild(-1, NET_ERROR);
                    }
                });
    }

    public void receiveRedPacket() {
        call(ApiClient.getInstance().<NewbiesRedReceiveBean>post("/newbies/red", null, NewbiesRedReceiveBean.class),
                new ActCallback<NewbiesRedReceiveBean>() {
                    @Override
                    public void onSuccess(NewbiesRedReceiveBean data) {
                        view.redResult(data);
                    }
                });
    }

    private abstract class ActCallback<T> extends Callback<T> {
        @Override
        public void onFail(int code, String msg) {
            view.showErrorView(code, msg);
        }

        @Override
        public void onError() {
            view.showErrorView();
        }

        @Override
        public void onDone() {
            view.complete();
        }
    }
}

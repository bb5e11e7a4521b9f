package app.core.activity.presenter;

import com.meldeno.activity.bean.NewbiesTask5Bean;
import com.meldeno.activity.bean.NewbiesTaskBean;

import app.core.activity.contract.NewbiesTask5View;
import app.core.net.ApiClient;
import app.core.net.BasePresenter;

/**
 * Loads the newbie tasks: the list (loadTaskList) and the steps (loadTasks).
 */
public class NewbiesTask5Presenter extends BasePresenter<NewbiesTask5View> {

    public void loadTaskList() {
        call(ApiClient.getInstance().<NewbiesTaskBean>post("/newbie/tasks", null, NewbiesTaskBean.class),
                new TaskCallback<NewbiesTaskBean>() {
                    @Override
                    public void onSuccess(NewbiesTaskBean data) {
                        view.showResult(data);
                    }
                });
    }

    public void loadTasks() {
        call(ApiClient.getInstance().<NewbiesTask5Bean>post("/newbie/steps", null, NewbiesTask5Bean.class),
                new TaskCallback<NewbiesTask5Bean>() {
                    @Override
                    public void onSuccess(NewbiesTask5Bean data) {
                        view.showResult(data);
                    }
                });
    }

    private abstract class TaskCallback<T> extends Callback<T> {
        @Override
        public void onFail(int code, String msg) {
            view.showTaskError(code, msg);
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

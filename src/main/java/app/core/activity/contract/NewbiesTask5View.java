package app.core.activity.contract;

import com.meldeno.activity.bean.NewbiesTask5Bean;
import com.meldeno.activity.bean.NewbiesTaskBean;

/**
 * The newbie task screens (NewbieTaskActivity, NewbiesTask5Activity).
 */
public interface NewbiesTask5View {

    void showResult(NewbiesTaskBean data);

    void showResult(NewbiesTask5Bean data);

    /** The backend refused; 6001 means the session has expired. */
    void showTaskError(int errorCode, String errorMsg);

    /** No answer from the backend. */
    void showErrorView();

    /** Runs first when a load ends, before its answer. */
    void complete();
}

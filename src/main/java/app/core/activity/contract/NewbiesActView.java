package app.core.activity.contract;

import com.meldeno.activity.bean.NewbiesActIndex;
import com.meldeno.activity.bean.NewbiesRedReceiveBean;

/**
 * The newbie activity page (NewbiesActActivity).
 */
public interface NewbiesActView {

    void showLoadingView();

    /** No answer from the backend. */
    void showErrorView();

    void showIndexData(NewbiesActIndex data);

    /** A task's reward was claimed. */
    void taskResult();

    void taskFaild(int errorCode, String errorMsg);

    void redResult(NewbiesRedReceiveBean data);

    void showErrorView(int errorCode, String message);

    /** Runs first when a request ends, before its answer. */
    void complete();
}

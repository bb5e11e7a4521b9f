/*
 * Posts to /scratch/index with no parameters and hands the outcome to the ScratchIndexView:
 * success shows the page, a backend refusal or a network failure shows an error, and onDone calls
 * complete.
 */
package com.lantatix.scratch.presenter;

import com.lantatix.scratch.bean.ScratchIndexBean;
import com.lantatix.scratch.contract.scratch.ScratchIndexView;

import app.core.net.ApiClient;
import app.core.net.BasePresenter;

/**
 * Loads the scratch card page.
 */
public class ScratchIndexPresenter extends BasePresenter<ScratchIndexView> {

    /** showLoading: a progress dialog while loading (a pull-to-refresh has its own spinner). */
    public void loadData(boolean showLoading) {
        if (showLoading) {
            view.showLoadingView();
        }
        call(ApiClient.getInstance().<ScratchIndexBean>post("/scratch/index", null, ScratchIndexBean.class),
                new Callback<ScratchIndexBean>() {
                    @Override
                    public void onSuccess(ScratchIndexBean data) {
                        view.showScratchIndex(data);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // A refusal passes the backend's own code and message through unchanged.
                        view.showRequestError(code, msg);
                    }

                    @Override
                    public void onError() {
                        // A network failure has no backend code, so -1 marks it, with the shared
                        // NET_ERROR text.
                        view.showRequestError(-1, NET_ERROR);
                    }

                    @Override
                    public void onDone() {
                        view.complete();
                    }
                });
    }
}

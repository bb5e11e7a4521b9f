package com.lantatix.scratch.contract.scratch;

import com.lantatix.scratch.bean.ScratchIndexBean;

/**
 * The scratch card page (ScratchIndexFragment).
 */
public interface ScratchIndexView {

    void showLoadingView();

    void showScratchIndex(ScratchIndexBean bean);

    /** The backend refused (its code and message) or did not answer (code -1). */
    void showRequestError(int code, String message);

    /** Runs first when a load ends, before its answer. */
    void complete();
}

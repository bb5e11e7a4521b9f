/*
 * Base for fragments: it wraps the subclass layout in a frame, tracks whether the fragment is
 * really seen, and lazily builds one progress dialog and one error overlay per view. Lifecycle
 * callbacks and setUserVisibleHint all feed dispatchVisible, which calls onVisible or onInvisible
 * only when the seen state flips. Subclasses supply getLayoutId and initViews and may override
 * onVisible, onInvisible and onRefresh.
 */
package com.lantatix.scratch.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldeno.R;

/**
 * Fragment with a presenter, a progress dialog and an error view whose retry calls onRefresh.
 * onVisible/onInvisible follow what the user sees: the user-visible hint while started/resumed.
 */
public abstract class BaseFragment<P> extends Fragment {

    /**
     * Never assigned here; subclasses set it.
     */
    protected P mPresenter;
    /**
     * The last state passed to onVisible or onInvisible; it starts false, so the first visible
     * dispatch fires onVisible.
     */
    private boolean shown;
    private Dialog progressDialog;
    private View errorView;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout sits in a frame so the error view can lie over it.
        FrameLayout root = new FrameLayout(inflater.getContext());
        // With attachToRoot true the layout is added to the frame, and the frame is returned, so
        // getView() is this FrameLayout, which showErrorView relies on when it casts to ViewGroup.
        inflater.inflate(getLayoutId(), root, true);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once the view exists, so subclass lookups through findViewById work inside
        // initViews.
        initViews();
    }

    protected View findViewById(int id) {
        // Returns null before onCreateView and after the view is destroyed.
        return getView() == null ? null : getView().findViewById(id);
    }

    // The first showing is dispatched from onStart, before the fragment is resumed.
    @Override
    public void onStart() {
        super.onStart();
        dispatchVisible(getUserVisibleHint());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the onStart dispatch; dispatchVisible ignores it unless the hint changed in
        // between.
        dispatchVisible(getUserVisibleHint());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing counts as hidden whatever the hint says.
        dispatchVisible(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before resume the hint is only stored and onStart or onResume dispatches it later.
        // Example: in a pager, swiping to this already resumed page sends true here and fires
        // onVisible once.
        if (isResumed()) {
            dispatchVisible(isVisibleToUser);
        }
    }

    private void dispatchVisible(boolean visible) {
        // Drops repeats: onStart then onResume both passing true fire onVisible only once.
        if (visible == shown) {
            return;
        }
        shown = visible;
        if (visible) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    protected void onVisible() {
    }

    protected void onInvisible() {
    }

    protected void onRefresh() {
    }

    public void showProgressDialog(String msg) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Built once per view and reused, with only the message changing; a touch outside does not
        // close it.
        if (progressDialog == null) {
            progressDialog = new Dialog(getActivity(), R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.base_dialog_progress);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        ((TextView) progressDialog.findViewById(R.id.base_progress_msg)).setText(msg);
        progressDialog.show();
    }

    public void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showErrorView(String msg) {
        ViewGroup root = (ViewGroup) getView();
        if (root == null) {
            return;
        }
        // Built once and added to the root frame above the layout; later calls only update the
        // text and show it again.
        if (errorView == null) {
            errorView = getLayoutInflater().inflate(R.layout.base_error_view, root, false);
            ((ImageView) errorView.findViewById(R.id.base_error_image)).setImageResource(R.drawable.error2);
            errorView.findViewById(R.id.base_error_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hidden before onRefresh so that a refresh that fails again can show it anew.
                    hideErrorView();
                    onRefresh();
                }
            });
            root.addView(errorView);
        }
        ((TextView) errorView.findViewById(R.id.base_error_msg)).setText(msg);
        errorView.setVisibility(View.VISIBLE);
    }

    public void hideErrorView() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        closeProgressDialog();
        // Closed first and then dropped with the view, so a new view gets a fresh dialog and
        // overlay instead of ones tied to the old view.
        progressDialog = null;
        errorView = null;
        super.onDestroyView();
    }
}

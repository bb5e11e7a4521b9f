/*
 * Adds to TopBaseActivity a one-time init hook tied to the first setContentView(int). It keeps one
 * reusable progress dialog and an error overlay inflated on first use into android.R.id.content.
 * The overlay's retry button hides it and calls loadData, an empty hook for subclasses. onDestroy
 * dismisses the dialog.
 */
package com.meldeno.base;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldeno.R;

/**
 * Screens with a layout: initData/initViews run once right after the subclass's setContentView,
 * plus a progress dialog and an error view laid over the content whose retry reaches onRetry.
 */
public abstract class BaseActivity extends TopBaseActivity {

    /**
     * Set on the first setContentView(int), so later layout swaps do not rerun initData and
     * initViews. Only this int overload runs the hooks.
     */
    private boolean initialized;
    private Dialog progressDialog;
    private View errorView;

    public abstract void initData();

    public abstract void initViews();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        if (!initialized) {
            initialized = true;
            // initData runs before initViews, so views can rely on data prepared there.
            initData();
            initViews();
        }
    }

    public void showProgressDialog(String msg) {
        showProgressDialog(msg, true);
    }

    /** One dialog per screen: a second call only changes its text. */
    public void showProgressDialog(String msg, boolean cancelable) {
        // Skips showing a dialog over a screen that is already closing.
        if (isFinishing()) {
            return;
        }
        // Created once and reused. Later calls update the message and flags of the same dialog.
        if (progressDialog == null) {
            progressDialog = new Dialog(this, R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.base_dialog_progress);
        }
        ((TextView) progressDialog.findViewById(R.id.base_progress_msg)).setText(msg);
        progressDialog.setCancelable(cancelable);
        // Touching outside never cancels, even when back-button cancel is allowed.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public void closeProgressDialog() {
        // Safe to call when no dialog was ever shown.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showErrorView(int imageRes, String msg) {
        if (errorView == null) {
            // android.R.id.content is the frame that holds the activity's layout.
            ViewGroup content = findViewById(android.R.id.content);
            // The parent is passed for layout params but not attached. addView then puts the
            // overlay last, so it draws above the content.
            errorView = getLayoutInflater().inflate(R.layout.base_error_view, content, false);
            errorView.findViewById(R.id.base_error_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRetry();
                }
            });
            content.addView(errorView);
        }
        ((ImageView) errorView.findViewById(R.id.base_error_image)).setImageResource(imageRes);
        ((TextView) errorView.findViewById(R.id.base_error_msg)).setText(msg);
        // Later calls reuse the overlay and only change image, text and visibility.
        errorView.setVisibility(View.VISIBLE);
    }

    public void hideErrorView() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    public void showContentView() {
        hideErrorView();
    }

    /**
     * Wired to the overlay's retry button.
     */
    public void onRetry() {
        hideErrorView();
        loadData();
    }

    /**
     * Does nothing by default. Subclasses that support retry put their loading here.
     */
    public void loadData() {
    }

    @Override
    protected void onDestroy() {
        // A dialog left showing would leak the window.
        closeProgressDialog();
        super.onDestroy();
    }
}

/*
 * Relays page progress and titles to the WebViewCallback and serves page file inputs by opening
 * the system picker from the host activity. The host must pass the picker's result back through
 * onFileChosenLollipop or onFileChosen, which answers the file input held in filePathCallback.
 */
package app.core.web.client;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.core.web.WebViewCallback;

public class ProgressChromeClient extends WebChromeClient {

    public static final int FILE_CHOOSER_REQUEST_CODE = 1001;
    public static final int FILE_CHOOSER_LOLLIPOP_REQUEST_CODE = 1002;

    private final WebViewCallback callback;
    // the page's file input, waiting for the picker's result
    private ValueCallback<Uri[]> filePathCallback;

    public ProgressChromeClient(WebViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        callback.onProgressChanged(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        callback.updateTitle(title);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // With no Activity to start the picker, returning false tells the WebView this client does
        // not handle the chooser.
        if (!(callback instanceof Activity)) {
            return false;
        }
        // Held until the result comes back; a second chooser before then overwrites it.
        this.filePathCallback = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        ((Activity) callback).startActivityForResult(Intent.createChooser(intent, "选择文件"),
                FILE_CHOOSER_LOLLIPOP_REQUEST_CODE);
        return true;
    }

    // No pre-Lollipop chooser is opened (minSdk 19 pages get none), so both codes answer the same.
    public void onFileChosen(Intent data, int resultCode) {
        onFileChosenLollipop(data, resultCode);
    }

    public void onFileChosenLollipop(Intent data, int resultCode) {
        if (filePathCallback == null) {
            return;
        }
        // A cancel, a missing intent or an intent without data all answer null, which the WebView
        // reads as no file chosen.
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        // Cleared so a late or repeated result stops at the null check above.
        filePathCallback = null;
    }
}

/*
 * Reports page start and finish to the WebViewCallback and routes each clicked link: http and
 * https addresses go to the host's loadUrl, any other scheme to an outside app.
 */
package app.core.web.client;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.core.web.WebViewCallback;

public class X5WebViewClient extends WebViewClient {

    private final WebViewCallback callback;

    public X5WebViewClient(WebViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        callback.startProgress();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        callback.stopProgress();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            callback.loadUrl(url);
            // Returning true stops the WebView from loading the address itself; the host decides.
            return true;
        }
        // deep links (weixin://, mqqwpa://, market://...) go to the app that handles them
        try {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // no such app: stay on the page
        }
        // True in every case, so a non-web scheme is never loaded in the page, even when no app
        // takes it.
        return true;
    }
}

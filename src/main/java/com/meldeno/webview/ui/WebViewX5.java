/*
 * A WebView with JavaScript and DOM storage turned on; the one-argument constructor delegates to
 * the two-argument one, so both paths get the same settings.
 */
package com.meldeno.webview.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

// The app's pages run scripts and keep state in localStorage.
public class WebViewX5 extends WebView {

    public WebViewX5(Context context) {
        this(context, null);
    }

    public WebViewX5(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}

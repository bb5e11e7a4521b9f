package app.core.web;

// What the web clients tell the screen that hosts the page.
public interface WebViewCallback {

    void onProgressChanged(int newProgress);

    void startProgress();

    void stopProgress();

    void updateTitle(String title);

    void loadUrl(String url);
}

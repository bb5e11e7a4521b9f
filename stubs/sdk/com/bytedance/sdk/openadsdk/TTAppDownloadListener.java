package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle SDK's download listener of an advertised app. The stand-in reports the
 * app's package name where the SDK reports the app's display name.
 */
public interface TTAppDownloadListener {
    void onDownloadFinished(long totalBytes, String fileName, String packageName);

    void onInstalled(String fileName, String packageName);
}

package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Stand-in for the Pangle SDK's ad manager: creates the loader. */
public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context.getApplicationContext());
    }
}

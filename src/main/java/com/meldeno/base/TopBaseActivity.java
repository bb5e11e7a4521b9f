/*
 * Base activity with a switch that sets or clears the window's FLAG_FULLSCREEN. getContext returns
 * the activity itself.
 */
package com.meldeno.base;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

public class TopBaseActivity extends AppCompatActivity {

    /** Hides the status bar; call before setContentView. */
    public void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public Context getContext() {
        return this;
    }
}

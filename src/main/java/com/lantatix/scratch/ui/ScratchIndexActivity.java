/*
 * Hosts ScratchIndexFragment, created with newInstance(true), in the sc_activity_container layout.
 */
package com.lantatix.scratch.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lantatix.scratch.R;

/** The scratch-card page opened from elsewhere: the fragment's back button closes it. */
public class ScratchIndexActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sc_activity_container);
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, ScratchIndexFragment.newInstance(true))
                    .commit();
        }
    }
}

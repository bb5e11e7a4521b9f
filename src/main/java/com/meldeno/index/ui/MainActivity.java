package com.meldeno.index.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lantatix.scratch.ui.ScratchIndexFragment;
import com.meldeno.R;

/** The launcher: the scratch-card home page, without a back button. */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sc_activity_container);
        // After a restore the fragment manager has put the page back already.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, ScratchIndexFragment.newInstance(false))
                    .commit();
        }
    }
}

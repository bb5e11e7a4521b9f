/*
 * Shows a gold reward. The static starter serializes a GoldRewardBean to JSON in the "reward"
 * extra, and onCreate parses it back into title, coin count and approximate money text. The close
 * button calls finish. The finish override clears the EventManager's showing-settlement flag
 * before closing.
 */
package com.meldeno.gold.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meldeno.R;
import com.meldeno.stepcount.bean.GoldRewardBean;

import app.core.EventManager;
import app.core.router.Router;

// Shows the reward a page sent (show_settlement_template).
public class GoldRewardActivity extends AppCompatActivity {

    public static void startVideoRewardActvity(GoldRewardBean bean) {
        Intent intent = Router.createIntent(GoldRewardActivity.class.getName());
        intent.putExtra("reward", new Gson().toJson(bean));
        Router.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_reward);
        // A missing extra gives a null string, which Gson turns into a null bean.
        GoldRewardBean bean = new Gson().fromJson(getIntent().getStringExtra("reward"), GoldRewardBean.class);
        if (bean == null) {
            // Going through finish here also clears the settlement flag.
            finish();
            return;
        }
        ((TextView) findViewById(R.id.gold_title)).setText(bean.getTitle());
        ((TextView) findViewById(R.id.gold_num)).setText("+" + bean.getGold() + " 金币");
        ((TextView) findViewById(R.id.gold_money)).setText("约 " + bean.getMoney() + " 元");
        // For example, gold "50" and money "0.05" show as "+50 金币" and "约 0.05 元".
        findViewById(R.id.gold_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        // the page may show the next settlement once this one is closed (close button or back)
        EventManager.getInstance().setShowingSettlement(false);
        super.finish();
    }
}

/*
 * Fills the screen from the money extra and cuts a transparent hole in the mask at a position
 * computed from the screen width. It also lists fixed nicknames and avatars, stamped with today's
 * date, starting at a random offset. A diagonal arrow animation loops until onDestroy cancels it.
 */
package com.meldeno.activity.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.meldeno.R;
import com.meldeno.activity.bean.NewbiesHbBean;
import com.meldeno.activity.view.FrameLayoutWithHole;
import com.meldeno.base.TopBaseActivity;

import core.app.activity.adapter.HbAdapter;
import app.core.router.Router;
import core.app.common.stat.Tracker;
import app.core.common.widget.SpaceItemDecoration;
import app.core.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen newbie red packet screen. A mask with a hole frames the amount, and tapping the mask
 * opens NewbieTaskActivity and closes this screen. The back key is blocked.
 */
public class NewbieHbActivity extends TopBaseActivity {

    /**
     * Created once by initView, then cancelled and cleared in onDestroy, which stops its infinite
     * repeat.
     */
    public AnimatorSet animatorSet;

    public final void initView() {
        String money = getIntent().getStringExtra("money");
        TextView moneyTextView = findViewById(R.id.tv_newbie_amount);
        moneyTextView.setText(money);

        FrameLayoutWithHole mask = findViewById(R.id.fl_newbie_mask);
        int screenWidth = DisplayUtils.getScreenWidthDp();
        // 按屏幕宽度计算挖空区域的位置
        int left = (screenWidth - 205) / 2;
        // Centers a 205-wide hole and puts its top at 70 plus 159/376 of the width, using integer
        // division; a width of 360 gives left 77 and top 70 + 152 = 222.
        int top = 70 + screenWidth*159/376;
        mask.setHoleStyle(getResources().getColor(R.color.transparent), 8, left, top, 205, 180);

        TextView maskAmountView = findViewById(R.id.tv_newbie_mask_desc_amount);
        String moneyText = String.format("红包+%s元", money);
        SpannableString span = new SpannableString(moneyText);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_bfa476));
        // Starts at index 3, past the three-character prefix, so only the amount and the trailing
        // 元 are coloured; money 0.3 colours "0.3元".
        span.setSpan(colorSpan, 3, moneyText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        maskAmountView.setText(span);

        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The source value newbie makes NewbieTaskActivity's back key open MainActivity,
                // and finish removes this screen, whose own back key is blocked.
                Router.startActivity(NewbieTaskActivity.class.getName(), "source", "newbie");
                Tracker.getInstance().onEvent("newbies3_B-1");
                finish();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.rv_newbie_callback);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        SpaceItemDecoration decoration = new SpaceItemDecoration(DisplayUtils.dp2px(12));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setNestedScrollingEnabled(false);

        HbAdapter hbAdapter = new HbAdapter(null);
        recyclerView.setAdapter(hbAdapter);

        String time = DisplayUtils.formatTime(System.currentTimeMillis(), "yyyy.MM.dd");
        String[] names = {"小雨。", "清风...很甜", "阿木小可爱", "夏日", "青柠", "远山", "星河之约", "Anna.", "云朵不散", "白露已至"};
        int[] icons = {R.drawable.bairen_1, R.drawable.bairen_2, R.drawable.bairen_3, R.drawable.bairen_4, R.drawable.bairen_5,
                R.drawable.bairen_6, R.drawable.bairen_7, R.drawable.bairen_8, R.drawable.bairen_9, R.drawable.bairen_10};
        List<NewbiesHbBean> list = new ArrayList<>();
        // 随机跳过前几条，展示剩余的记录
        int index = (int)Math.round(Math.random()*5);
        for (int k = index; k < 10; k++){
            NewbiesHbBean bean = new NewbiesHbBean();
            bean.setTime(time);
            bean.setName(names[k]);
            bean.setAvatar(icons[k]);
            list.add(bean);
        }
        hbAdapter.setNewData(list);

        ImageView arrow = findViewById(R.id.iv_newbie_arrow);
        // The null check stops a second initView call from starting a second animation.
        if (animatorSet == null) {
            ObjectAnimator translationX = ObjectAnimator.ofFloat(arrow, "translationX", 0, DisplayUtils.dp2px(30));
            ObjectAnimator translationY = ObjectAnimator.ofFloat(arrow, "translationY", 0, DisplayUtils.dp2px(29));
            // Both animators run 250 ms and reverse forever, so the arrow swings back and forth
            // along a diagonal of 30 by 29 dp.
            translationX.setDuration(250);
            translationX.setInterpolator(new AccelerateDecelerateInterpolator());
            translationX.setRepeatCount(ObjectAnimator.INFINITE);
            translationX.setRepeatMode(ObjectAnimator.REVERSE);
            translationY.setDuration(250);
            translationY.setInterpolator(new AccelerateDecelerateInterpolator());
            translationY.setRepeatCount(ObjectAnimator.INFINITE);
            translationY.setRepeatMode(ObjectAnimator.REVERSE);
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(translationX, translationY);
            animatorSet.start();
        }
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen is set before the layout is inflated, and initView runs after it because it
        // looks up the layout's views.
        setFullScreen(true);
        setContentView(R.layout.newbie_hb_activity_layout);

        initView();

        Tracker.getInstance().onEvent("newbies3_B");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }
}

/*
 * Runs the newcomer activity screen, which asks NewbiesActPresenter for index data and repaints
 * itself from the presenter's callbacks. Loads start from onResume, loadData and pull-to-refresh,
 * and each one shows a progress dialog. showIndexData then rebuilds the title, the balance
 * progress, the task rows, the red packet button, the rules and the floating countdown view. Task
 * rows either claim a reward once AdApi returns an ad source, or open a routed page. The
 * needRefresh flag ties onResume to the reward flow: the reward path clears it, and taskResult and
 * taskFaild set it again. receiveNum and source, kept from earlier calls, pick the tracker events
 * and the extras that click handlers pass on.
 */
package com.meldeno.activity.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meldeno.R;
import com.meldeno.activity.bean.NewbiesActIndex;
import com.meldeno.activity.bean.NewbiesRedReceiveBean;
import com.meldeno.activity.view.MammonDialog;
import com.meldeno.activity.view.NewbiesSettlementDialog;
import com.meldeno.activity.view.VerticalMarqueeView;
import com.meldeno.ad.bean.AdConfig;
import com.meldeno.base.BaseActivity;
import app.core.util.DisplayUtils;
import com.meldeno.view.widget.DragViewLayout2;
import com.meldeno.withdrawal.ui.PartExchangeActivity;

import app.core.EventManager;
import app.core.activity.contract.NewbiesActView;
import app.core.activity.countdown.CountDownManager;
import app.core.activity.presenter.NewbiesActPresenter;
import app.core.ad.api.AdApi;
import app.core.ad.timer.AdTimer;
import app.core.router.Router;
import core.app.common.stat.Tracker;
import app.core.util.SharedPrefs;
import app.core.util.ToastUtils;
import rx.functions.Action1;

/**
 * 新人活动
 */
public class NewbiesActActivity extends BaseActivity implements NewbiesActView, View.OnClickListener {

    /**
     * Created in onCreate and detached in onDestroy; every load and every claim on this screen
     * goes through it.
     */
    public NewbiesActPresenter presenter;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Copied from the latest index data. Only "0" and "1" select a tracker event in the click
     * handlers; any other value sends none.
     */
    public String receiveNum;
    /**
     * Starts true so the first onResume loads data. The ad callback in claimReward sets it false
     * so a resume skips the reload, and taskResult and taskFaild set it true again.
     */
    public boolean needRefresh = true;
    /**
     * Intent extra read in initData, possibly null; it is handed to the settlement dialog and the
     * withdraw page.
     */
    public String source;
    /**
     * Held in a field so its own listeners and the no-task branch of showIndexData can dismiss it;
     * stays null until a dialog is first shown.
     */
    public MammonDialog mammonDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newbies_act_layout);
        presenter = new NewbiesActPresenter();
        presenter.attachView(this);
        Tracker.getInstance().onEvent("newbies6_B");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the reload while a reward claim is pending, that is, while needRefresh is false.
        if (needRefresh) {
            showProgressDialog("数据获取中...");
            presenter.loadIndex();
        }
    }

    @Override
    public void loadData() {
        // Unlike onResume, this reloads without checking needRefresh.
        super.loadData();
        showProgressDialog("数据更新中...");
        presenter.loadIndex();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != presenter) {
            presenter.detachView();
        }
        // Also detaches the shared CountDownManager, because showIndexData gives it listeners that
        // hold this activity's views.
        CountDownManager.getInstance().detachView();

    }

    @Override
    public void showLoadingView() {
    }

    @Override
    public void showErrorView() {
        // Ends both indicators a load may have started: the progress dialog and the swipe spinner.
        closeProgressDialog();
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showIndexData(final NewbiesActIndex data) {
        // Guards against presenter callbacks that arrive after the activity has begun finishing.
        if (!isFinishing()) {
            receiveNum = data.getReceive_num();
            final ImageView ivHead = findViewById(R.id.iv_head);
            final TextView tvTitle = findViewById(R.id.txt_tips);
            final TextView tvDesc = findViewById(R.id.txt_desc);
            final TextView tvExchangeAmount = findViewById(R.id.txt_exchange_amount);
            TextView tvWithdraw = findViewById(R.id.txt_withdraw);
            tvWithdraw.setOnClickListener(this);
            // Both amounts become floats, so the printed text is Java's float form, for example
            // "1.0". amountEnd measures that same form.
            float currentAmount = AdTimer.getInstance().parseAmount(data.getExchange_coupon());
            float totalAmount = AdTimer.getInstance().parseAmount(data.getTotal_money_txt());
            // Example: a balance of 1.5 and a total of 2.0 display as "1.5/2.0".
            String progress = String.format("%s/%s", currentAmount, totalAmount);
            tvExchangeAmount.setText(progress);
            // End of the printed balance in the "已得%s元…" titles, for their spans.
            int amountEnd = 2 + String.valueOf(currentAmount).length();
            // withdraw_but "1" shows the unlocked state and tags the button "1", which lets
            // onClick open the withdraw page. Any other value shows the locked state with tag "2".
            if ("1".equals(data.getWithdraw_but())) {
                ivHead.setImageResource(R.drawable.icon_newbies_act_withdraw_open);
                // Exact float equality of balance and total picks the "已得…满…领取" title; any other
                // unlocked balance gets the "可立即提现" title plus a balance line.
                if (currentAmount == totalAmount) {
                    String title = String.format("已得%s元，满%s元领取", currentAmount, totalAmount);
                    SpannableString spannableTitle = new SpannableString(title);
                    // Example: "已得1.0元，满2.0元领取" gives spans 2..5 and 8..11, which cover "1.0"
                    // and "2.0".
                    spannableTitle.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFEB9")), 2, amountEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableTitle.setSpan(new AbsoluteSizeSpan(24, true), 2, amountEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableTitle.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 2, amountEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    // Starts 3 characters past amountEnd, skipping "元，满", and ends 3 characters
                    // before the end, skipping "元领取", so it covers the printed total.
                    spannableTitle.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFEB9")), amountEnd + 3, title.length() - 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableTitle.setSpan(new AbsoluteSizeSpan(24, true), amountEnd + 3, title.length() - 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableTitle.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), amountEnd + 3, title.length() - 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    tvTitle.setText(spannableTitle);
                    tvDesc.setVisibility(View.GONE);
                    tvWithdraw.setText("立即提现");
                } else {
                    String title = String.format("新人%s元已赚取，可立即提现", totalAmount);
                    SpannableString spannableTitle = new SpannableString(title);
                    // Example: a total of 2.0 gives "新人2.0元已赚取，可立即提现", and the span 2..5 colours
                    // "2.0".
                    spannableTitle.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFEB9")), 2, 2 + String.valueOf(totalAmount).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    tvTitle.setText(spannableTitle);
                    tvDesc.setVisibility(View.VISIBLE);
                    String desc = String.format("当前余额：%s元", currentAmount);
                    SpannableString spannableDesc = new SpannableString(desc);
                    // Index 5 is just past "当前余额：", so the span covers the amount and the trailing
                    // "元".
                    spannableDesc.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFEB9")), 5, desc.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableDesc.setSpan(new AbsoluteSizeSpan(14, true), 5, desc.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    tvDesc.setText(spannableDesc);
                    tvWithdraw.setText("去提现");
                }
                tvWithdraw.setBackgroundResource(R.drawable.newbies_act_withdraw);
                tvWithdraw.setTextColor(Color.parseColor("#8F4C36"));
                // The tag, not the text, decides what a tap on the button does in onClick.
                tvWithdraw.setTag("1");
            } else {
                ivHead.setImageResource(R.drawable.icon_newbies_act_withdraw_lock);
                String title = String.format("已得%s元，满%s元领取", currentAmount, totalAmount);
                SpannableString spannableTitle = new SpannableString(title);
                spannableTitle.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFEB9")), 2, amountEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableTitle.setSpan(new AbsoluteSizeSpan(24, true), 2, amountEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableTitle.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 2, amountEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                spannableTitle.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFEB9")), amountEnd + 3, title.length() - 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableTitle.setSpan(new AbsoluteSizeSpan(24, true), amountEnd + 3, title.length() - 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableTitle.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), amountEnd + 3, title.length() - 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tvTitle.setText(spannableTitle);
                tvDesc.setVisibility(View.GONE);
                tvWithdraw.setBackgroundResource(R.drawable.newbies_act_withdraw_lock);
                tvWithdraw.setTextColor(Color.parseColor("#FFFFFF"));
                tvWithdraw.setTag("2");
                tvWithdraw.setText("待解锁");
            }

            final ProgressBar pb = findViewById(R.id.pb_progress);
            // Any balance at or above the total fills the bar. Otherwise the percent is truncated
            // and capped at 95. Example: 1.0/2.0 gives 50, while 1.95/2.0 gives 97.5 and shows 95.
            if (currentAmount >= totalAmount) {
                pb.setProgress(100);
            } else {
                float percent = (currentAmount / totalAmount) * 100;
                if (percent > 95) {
                    pb.setProgress(95);
                } else {
                    pb.setProgress((int) percent);
                }
            }
            VerticalMarqueeView verticalMarqueeView = findViewById(R.id.bulletin);
            // Without a withdraw list the marquee is neither given items nor started.
            if (null != data.getUser_withdraw()) {
                verticalMarqueeView.setList(data.getUser_withdraw());
                verticalMarqueeView.startMarquee();
            }
            populateTaskNotes(data.getTask_note(), data.getWithdraw_tips_txt());
            final TextView tvRule = findViewById(R.id.tv_rule);
            // The rule label and the rule text are shown or hidden together. The text is parsed
            // with Html.fromHtml, so server markup is rendered.
            if (TextUtils.isEmpty(data.getActivity_rule_txt())) {
                findViewById(R.id.tv_rule_tips).setVisibility(View.GONE);
                tvRule.setVisibility(View.GONE);
            } else {
                findViewById(R.id.tv_rule_tips).setVisibility(View.VISIBLE);
                tvRule.setVisibility(View.VISIBLE);
                tvRule.setText(Html.fromHtml(data.getActivity_rule_txt()));
            }

            final DragViewLayout2 mammonLayout = findViewById(R.id.mammonLayout);
            // The floating countdown view needs a reward video task with a non-empty receive code.
            // Otherwise the view is hidden and any dialog from an earlier load is dismissed.
            if (null != data.getReward_video_ad_task() && !TextUtils.isEmpty(data.getReward_video_ad_task().getReceive_code())) {
                long remainingTime = AdTimer.getInstance().getRemainingMillis(data.getReward_video_ad_task().getCount_down());
                // When the remaining time is zero or less, none of the dialog, countdown or click
                // setup runs, and the floating view keeps its current visibility.
                if (remainingTime > 0) {
                    CountDownManager.getInstance().bindReceiveCode(data.getReward_video_ad_task().getReceive_code());
                    String mammonActCode = SharedPrefs.getInstance().getString("mammon_act_code");
                    // The code is stored right after the dialog is shown, so each receive code
                    // pops the dialog once. Later loads with the same code only reveal the
                    // floating view.
                    if (TextUtils.isEmpty(mammonActCode) || !data.getReward_video_ad_task().getReceive_code().equals(mammonActCode)) {
                        mammonDialog = MammonDialog.getInstance(this);
                        mammonDialog.setListener(new MammonDialog.MammonDialogListener() {
                            @Override
                            public void onClick() {
                                mammonDialog.dismiss();
                                Router.startActivity(MammonActActivity.class.getName(), "reward_code", data.getReward_video_ad_task().getReceive_code());
                            }

                            @Override
                            public void onCancel() {
                                // Animates the dialog into a 90x112 dp box at the floating view's
                                // on-screen position. If that view is not shown, the box goes 90
                                // dp in from the right edge and 242 dp up from the bottom of the
                                // screen.
                                int targetX;
                                int targetY;
                                int dialogWidth = DisplayUtils.dp2px(90);
                                int dialogHeight = DisplayUtils.dp2px(112);
                                if (null != mammonLayout && mammonLayout.isShown()) {
                                    int[] location = new int[2];
                                    mammonLayout.getLocationOnScreen(location);
                                    targetX = location[0];
                                    targetY = location[1];
                                } else {
                                    targetX = DisplayUtils.getScreenWidth() - dialogWidth;
                                    targetY = DisplayUtils.getScreenHeight() - DisplayUtils.dp2px(242);
                                }
                                mammonDialog.animateToTarget(targetX, targetY, dialogWidth, dialogHeight);
                            }
                        });
                        // However the dialog is dismissed, the floating view becomes visible.
                        mammonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                mammonLayout.setVisibility(View.VISIBLE);
                            }
                        });
                        mammonDialog.show();
                        SharedPrefs.getInstance().putString("mammon_act_code", data.getReward_video_ad_task().getReceive_code());
                    } else {
                        mammonLayout.setVisibility(View.VISIBLE);
                    }

                    final TextView tvCountDown = findViewById(R.id.tv_count_down);
                    // Each tick writes the formatted time into the floating view; when the
                    // countdown finishes, the view is hidden.
                    CountDownManager.getInstance().startCountDown(remainingTime, new CountDownManager.CountDownListener() {
                        @Override
                        public void onTick(String time) {
                            tvCountDown.setText(time);
                        }

                        @Override
                        public void onFinish() {
                            mammonLayout.setVisibility(View.GONE);
                        }
                    });
                    // Tapping the floating view opens the same page, with the same reward code, as
                    // the dialog button.
                    mammonLayout.setOnViewClickListener(new DragViewLayout2.OnViewClickListener() {
                        @Override
                        public void onClick(View v) {
                            Router.startActivity(MammonActActivity.class.getName(), "reward_code", data.getReward_video_ad_task().getReceive_code());
                        }
                    });
                }
            } else {
                mammonLayout.setVisibility(View.GONE);
                if (null != mammonDialog) {
                    mammonDialog.dismiss();
                }
            }
        }
    }

    /**
     * Rebuilds the task rows and the red packet button from one index response. The row container
     * is cleared first so repeated loads don't stack duplicate rows. The panel is hidden when the
     * task list is null or empty.
     */
    public final void populateTaskNotes(NewbiesActIndex.TaskNoteBean taskNote, String withdrawTips) {
        final LinearLayout llTaskLayout = findViewById(R.id.ll_task_layout);
        llTaskLayout.removeAllViews();
        if (null != taskNote.getTasks() && taskNote.getTasks().size() > 0) {
            findViewById(R.id.fl_task_panel).setVisibility(View.VISIBLE);
            for (final NewbiesActIndex.TasksBean task : taskNote.getTasks()) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.newbies_task_item, null);
                final TextView tvTitle = view.findViewById(R.id.txt_title);
                final TextView tvStatus = view.findViewById(R.id.txt_status);
                tvTitle.setText(task.getTitle());
                // Only is_complete "0" counts as pending; any other value shows "已完成" with the
                // status disabled.
                if ("0".equals(task.getIs_complete())) {
                    tvStatus.setText("去完成");
                    tvStatus.setEnabled(true);
                } else {
                    tvStatus.setText("已完成");
                    tvStatus.setEnabled(false);
                }
                // The listener reads the task captured for this row. A task that is already
                // complete ignores taps.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("0".equals(task.getIs_complete())) {
                            if ("1".equals(task.getType())) {
                                // The claim is asynchronous, so the tracker event below fires
                                // before any ad config or reward arrives.
                                claimReward(task.getReward_code());
                                if ("0".equals(receiveNum)) {
                                    Tracker.getInstance().onEvent("newbies6_B1");
                                } else if ("1".equals(receiveNum)) {
                                    Tracker.getInstance().onEvent("newbies6_B3");
                                }
                            } else {
                                // A non-reward task with an empty jump_url does nothing on tap.
                                // Routed pages always get source "newbies6", not the screen's own
                                // source.
                                if (!TextUtils.isEmpty(task.getJump_url())) {
                                    Intent intent = Router.createIntent(task.getJump_url());
                                    intent.putExtra("source", "newbies6");
                                    Router.startActivity(intent);
                                    if ("1".equals(receiveNum)) {
                                        Tracker.getInstance().onEvent("newbies6_B4");
                                    }
                                }
                            }
                        }
                    }
                });

                llTaskLayout.addView(view);
            }
        } else {
            findViewById(R.id.fl_task_panel).setVisibility(View.GONE);
        }
        final TextView tvRedPacket = findViewById(R.id.tv_red_packet);
        final TextView tvWithdrawTips = findViewById(R.id.tv_only_withdraw_to_packet);
        tvRedPacket.setOnClickListener(this);
        if ("1".equals(taskNote.getRed_envelopes_but())) {//拆
            tvRedPacket.setBackgroundResource(R.drawable.newbies_break_red_packet);
            // Tag "1" lets onClick request the red packet; tag "2" makes it show a hint toast
            // instead.
            tvRedPacket.setTag("1");
            tvWithdrawTips.setVisibility(View.GONE);
        } else {
            tvRedPacket.setBackgroundResource(R.drawable.newbies_unopen_red_packet);
            tvRedPacket.setTag("2");
            // The withdraw tip appears only in the unopened state, and only when the server sends
            // text.
            if (TextUtils.isEmpty(withdrawTips)) {
                tvWithdrawTips.setVisibility(View.GONE);
            } else {
                tvWithdrawTips.setVisibility(View.VISIBLE);
                tvWithdrawTips.setText(withdrawTips);
            }
        }
    }

    @Override
    public void taskResult() {
        showProgressDialog("数据获取中...");
        presenter.loadIndex();
        needRefresh = true;
    }

    @Override
    public void taskFaild(int errorCode, String errorMsg) {
        // A failed claim shows the server message, then reloads and re-enables resume reloads,
        // just as a success does.
        ToastUtils.show(errorMsg);
        showProgressDialog("数据更新中...");
        presenter.loadIndex();
        needRefresh = true;
    }

    @Override
    public void redResult(NewbiesRedReceiveBean data) {
        // The progress dialog is closed before deciding. With money present, the reload that
        // follows runs without a new dialog, behind the settlement dialog.
        closeProgressDialog();
        if (!TextUtils.isEmpty(data.getMoney())) {
            // Sets the shared EventManager refresh flag so other screens can see that the balance
            // changed.
            EventManager.getInstance().setNeedRefresh(true);
            if (!isFinishing()) {
                final NewbiesSettlementDialog settlementDialog = new NewbiesSettlementDialog(this);
                settlementDialog.showContent(data.getMoney(), source);
                // The settlement dialog can't be cancelled by back or by an outside touch, so it
                // has to be closed from its own controls.
                settlementDialog.setCancelableFlag(false);
                settlementDialog.setCanceledOnTouchOutsideFlag(false);
                settlementDialog.show();
            }
            presenter.loadIndex();
        } else {
            // A response with empty money shows no dialog and just reloads with a progress
            // indicator.
            showProgressDialog("数据获取中...");
            presenter.loadIndex();
        }
    }

    /**
     * Unlike the no-argument showErrorView, this one leaves the swipe spinner running.
     */
    @Override
    public void showErrorView(int errorCode, String message) {
        closeProgressDialog();
        ToastUtils.show(message);
    }

    @Override
    public void complete() {
        closeProgressDialog();
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void initData() {
        source = getIntent().getStringExtra("source");
    }

    @Override
    public void initViews() {
        View flBg = findViewById(R.id.fl_bg);
        ViewGroup.LayoutParams layoutParams = flBg.getLayoutParams();
        // Sizes the top background view to the status bar height.
        layoutParams.height = DisplayUtils.getStatusBarHeight(getContext());

        View ivBack = findViewById(R.id.iv_return);
        ivBack.setOnClickListener(this);
        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorAccent));
        // Sets where the refresh spinner starts and ends its travel: 0 and 160 pixels from the
        // top.
        refreshLayout.setProgressViewOffset(true, 0, 160);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                showProgressDialog("数据获取中..");
                presenter.loadIndex();
            }
        });
    }

    /**
     * Requests an ad config with fixed arguments. Only a non-null config with a non-empty ad
     * source clears needRefresh, shows progress and asks the presenter to claim the reward with
     * that source. Otherwise the tap has no visible effect.
     */
    public final void claimReward(final String code) {
        AdApi.getInstance().loadAd("新手5.0", "13", "0", "1", "1", "1")
                .subscribe(new Action1<AdConfig>() {
                    @Override
                    public void call(AdConfig adConfig) {
                        if (null != adConfig && !TextUtils.isEmpty(adConfig.getAd_source())) {//不能为空;
                            needRefresh = false;
                            showProgressDialog("奖励获取中...");
                            presenter.claimReward(code, adConfig.getAd_source());
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                onBackPressed();
                break;
            case R.id.txt_withdraw:
                // Reads the tag set in showIndexData. Only "1" opens the withdraw page, with
                // data_type "7"; anything else shows a toast asking the user to open the red
                // packet first.
                if ("1".equals(v.getTag())) {
                    Router.startActivity(PartExchangeActivity.class.getName(), "source", source, "data_type", "7");
                } else {
                    ToastUtils.show("请先拆开下方红包喔~");
                }
                break;
            case R.id.tv_red_packet:
                // Reads the tag set in populateTaskNotes. Only "1" requests the red packet, which
                // is answered through redResult; anything else shows a toast.
                if ("1".equals(v.getTag())) {
                    showProgressDialog("红包领取中…");
                    presenter.receiveRedPacket();
                    if ("0".equals(receiveNum)) {
                        Tracker.getInstance().onEvent("newbies6_B2");
                    } else if ("1".equals(receiveNum)) {
                        Tracker.getInstance().onEvent("newbies6_B5");
                    }
                } else {
                    ToastUtils.show("请先完成拆红包任务喔~");
                }
                break;
        }
    }
}

/*
 * Runs a four-step task flow: the user watches an ad, installs or opens the advertised app, uses
 * it for at least 15 seconds, then claims a red packet through RewardPresenter. The current step
 * lives in the action button's tag, which showStep writes and onClick reads to choose the next
 * action. requestAd loads an ad and, once the user has clicked it, stores adSource and calls
 * checkReward, which reads the CountDownManager singleton to pick a step and a dialog. Opening the
 * app sets waitingForReturn, so onResume re-runs checkReward when the user comes back, with
 * watchDuration refreshed just before. A successful claim moves to step 5 and chains the
 * settlement and exit dialogs, which finish the screen.
 */
package com.meldeno.activity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldeno.R;
import com.meldeno.activity.bean.NewbiesRedReceiveBean;
import com.meldeno.activity.view.MammonRedDialog;
import com.meldeno.activity.view.MammonSettlementDialog;
import com.meldeno.ad.bean.AdConfig;
import com.meldeno.base.BaseActivity;
import app.core.util.DisplayUtils;
import com.meldeno.view.dialog.CommonDialog;

import core.app.activity.contract.RewardView;
import app.core.activity.countdown.CountDownManager;
import core.app.activity.presenter.RewardPresenter;
import app.core.ad.api.AdApi;
import core.app.common.stat.AppUsageTimer;
import core.app.launch.manager.JumpManager;
import app.core.util.ToastUtils;

import rx.functions.Action1;

import java.io.File;

public class MammonActActivity extends BaseActivity implements RewardView, View.OnClickListener {

    /**
     * Attached in onCreate and detached in onDestroy; its results come back through complete,
     * showErrorView and receiveSuccess.
     */
    public RewardPresenter presenter;
    /**
     * Read from the reward_code extra in initData and sent with every receiveReward call.
     */
    public String rewardCode;
    public TextView actionButton;
    public ImageView stepIcon1, stepIcon2, stepIcon3, stepIcon4;
    public ImageView progressLine1, progressLine2, progressLine3, progressLine4;
    public TextView stepCountText;

    /**
     * Set just before jumpUrl is opened and cleared by requestAd and showRedPacketDialog; onResume
     * runs checkReward only while it is true and adSource is non-empty.
     */
    public boolean waitingForReturn;
    /**
     * Ad source of the last clicked ad; "1" sends checkReward to the install-state branch, and any
     * other value to the deep link and downloaded file branch.
     */
    public String adSource;
    /**
     * Last URL resolved by checkReward; the step 2 button opens it, or loads a new ad when it is
     * empty.
     */
    public String jumpUrl;
    /**
     * Refreshed on every resume and zeroed after a successful claim; checkReward compares whole
     * seconds, so 14999 gives 14 and fails the 15 second rule while 15000 gives 15 and passes.
     */
    public long watchDuration;  // 毫秒

    @Override
    public void initData() {
        Intent intent = getIntent();
        rewardCode = intent.getStringExtra("reward_code");
    }

    @Override
    public void initViews() {
        View topBar = findViewById(R.id.rl_title_bar);
        // Sets the top bar height to the status bar height reported by DisplayUtils.
        topBar.getLayoutParams().height = DisplayUtils.getStatusBarHeight(getContext());

        findViewById(R.id.iv_close_act).setOnClickListener(this);

        actionButton = findViewById(R.id.tv_action_button);
        actionButton.setOnClickListener(this);
        // The tag holds the current step; starting at 1 makes the first tap call requestAd.
        actionButton.setTag(1);

        stepIcon1 = findViewById(R.id.iv_step_icon_1);
        stepIcon2 = findViewById(R.id.iv_step_icon_2);
        stepIcon3 = findViewById(R.id.iv_step_icon_3);
        stepIcon4 = findViewById(R.id.iv_step_icon_4);
        progressLine1 = findViewById(R.id.iv_progress_1);
        progressLine2 = findViewById(R.id.iv_progress_2);
        progressLine3 = findViewById(R.id.iv_progress_3);
        progressLine4 = findViewById(R.id.iv_progress_4);
        stepCountText = findViewById(R.id.tv_step_percent);

        // Matches showStep(1): the current step's icon at full alpha 255, the others dimmed to
        // 125.
        stepIcon1.setImageAlpha(255);
        stepIcon2.setImageAlpha(125);
        stepIcon3.setImageAlpha(125);
        stepIcon4.setImageAlpha(125);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mammon_act_layout);

        presenter = new RewardPresenter();
        presenter.attachView(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
        // Resets the shared CountDownManager singleton, whose state outlives this activity.
        CountDownManager.getInstance().reset();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Read before checkReward so the 15 second test uses the time taken at this resume.
        watchDuration = AppUsageTimer.getInstance().getElapsedTime();

        // Both are needed: adSource comes from a clicked ad and waitingForReturn from opening
        // jumpUrl, so any other resume does not re-evaluate anything.
        if (!TextUtils.isEmpty(adSource) && waitingForReturn){
            checkReward();
        }
    }

    /**
     * Picks the next step from CountDownManager state and watchDuration. With adSource "1" the
     * install state decides: -1 claims at once with type "2", 1 or 2 fail back to step 1, 3
     * applies the 15 second rule with the pending launch URL, 4 shows the already-installed
     * dialog, and other values do nothing. Otherwise a deep link, or failing that a launch URL for
     * the downloaded file, is checked the same way.
     */
    public final void checkReward(){
        if ("1".equals(adSource)) {
            int result = CountDownManager.getInstance().getInstallState();
            switch (result) {
                case -1:
                    showProgressDialog("奖励获取中...");
                    // The progress dialog is closed later by complete, showErrorView or
                    // receiveSuccess.
                    presenter.receiveReward("2", rewardCode);
                    break;
                case 1:
                case 2:
                    showFailDialog(1, null);
                    showStep(1);
                    break;
                case 3:
                    // 体验满15秒才可领取
                    if (watchDuration > 0 && (watchDuration/1000) >= 15) {
                        showStep(4);
                        showRedPacketDialog();
                    } else {
                        jumpUrl = CountDownManager.getInstance().getPendingLaunchUrl();
                        showFailDialog(2, jumpUrl);
                        showStep(2);
                    }
                    break;
                case 4:
                    showWithdrawFailDialog();
                    break;
            }
        } else {
            // A non-empty deep link takes priority over the downloaded file.
            jumpUrl = CountDownManager.getInstance().getDeepLink();
            if (!TextUtils.isEmpty(jumpUrl)) {
                if (watchDuration > 0 && (watchDuration/1000) >= 15) {
                    showStep(4);
                    showRedPacketDialog();
                } else {
                    showFailDialog(2, jumpUrl);
                    showStep(2);
                }
            } else {
                // With no deep link, a launch URL is resolved from the file downloaded for this ad
                // source; an empty result sends the user back to step 1 to watch an ad again.
                File apkFile = CountDownManager.getInstance().getDownloadFile(adSource);
                jumpUrl = CountDownManager.getInstance().getLaunchUrl(apkFile);
                if (TextUtils.isEmpty(jumpUrl)) {
                    showFailDialog(1, null);
                    showStep(1);
                } else if (waitingForReturn && (watchDuration/1000) >= 15) {
                    // 体验满15秒才可领取
                    showStep(4);
                    showRedPacketDialog();
                } else if (waitingForReturn || watchDuration <= 0) {
                    // Reached when the user returned too early, or when called from requestAd
                    // (waitingForReturn false) with no recorded watch time; from requestAd with a
                    // positive watchDuration, the last branch shows the withdraw failure dialog
                    // instead.
                    showFailDialog(2, jumpUrl);
                    showStep(2);
                } else {
                    showWithdrawFailDialog();
                }
            }
        }
    }

    /**
     * Sets the tag first so onClick follows the step on screen. For steps 1 to 4, that step's icon
     * gets alpha 255 and the rest 125, stepIndex - 1 progress lines show, and the counter reads
     * (stepIndex - 1)/4. Step 5 dims every icon, shows all four lines, reads 4/4 and keeps the
     * previous button text. Any other value only changes the tag.
     */
    public final void showStep(int stepIndex){
        actionButton.setTag(stepIndex);

        switch (stepIndex){
            case 1:
                stepIcon1.setImageAlpha(255);
                stepIcon2.setImageAlpha(125);
                stepIcon3.setImageAlpha(125);
                stepIcon4.setImageAlpha(125);
                progressLine1.setVisibility(View.GONE);
                progressLine2.setVisibility(View.GONE);
                progressLine3.setVisibility(View.GONE);
                progressLine4.setVisibility(View.GONE);
                stepCountText.setText("（0/4）");
                actionButton.setText("观看视频下载App");
                break;
            case 2:
                stepIcon1.setImageAlpha(125);
                stepIcon2.setImageAlpha(255);
                stepIcon3.setImageAlpha(125);
                stepIcon4.setImageAlpha(125);
                progressLine1.setVisibility(View.VISIBLE);
                progressLine2.setVisibility(View.GONE);
                progressLine3.setVisibility(View.GONE);
                progressLine4.setVisibility(View.GONE);
                stepCountText.setText("（1/4）");
                actionButton.setText("打开App试玩15秒");
                break;
            case 3:
                stepIcon1.setImageAlpha(125);
                stepIcon2.setImageAlpha(125);
                stepIcon3.setImageAlpha(255);
                stepIcon4.setImageAlpha(125);
                progressLine1.setVisibility(View.VISIBLE);
                progressLine2.setVisibility(View.VISIBLE);
                progressLine3.setVisibility(View.GONE);
                progressLine4.setVisibility(View.GONE);
                stepCountText.setText("（2/4）");
                actionButton.setText("返回App领取红包");
                break;
            case 4:
                stepIcon1.setImageAlpha(125);
                stepIcon2.setImageAlpha(125);
                stepIcon3.setImageAlpha(125);
                stepIcon4.setImageAlpha(255);
                progressLine1.setVisibility(View.VISIBLE);
                progressLine2.setVisibility(View.VISIBLE);
                progressLine3.setVisibility(View.VISIBLE);
                progressLine4.setVisibility(View.GONE);
                stepCountText.setText("（3/4）");
                actionButton.setText("领取红包 立即提现");
                break;
            case 5:
                stepIcon1.setImageAlpha(125);
                stepIcon2.setImageAlpha(125);
                stepIcon3.setImageAlpha(125);
                stepIcon4.setImageAlpha(125);
                progressLine1.setVisibility(View.VISIBLE);
                progressLine2.setVisibility(View.VISIBLE);
                progressLine3.setVisibility(View.VISIBLE);
                progressLine4.setVisibility(View.VISIBLE);
                stepCountText.setText("（4/4）");
                break;
        }
    }

    /**
     * Type 1 shows the not-downloaded message and its button loads a new ad. Any other type
     * retries the trial by opening the jumpUrl parameter, which shadows the field, and falls back
     * to a new ad when that is empty.
     */
    public final void showFailDialog(int failType, String jumpUrl){
        if (isFinishing()){
            return;
        }
        CommonDialog failDialog = CommonDialog.create(this);

        View failView = LayoutInflater.from(this).inflate(R.layout.magent_fail_layout, null);
        ImageView cancel = failView.findViewById(R.id.iv_close_magent_fail_dialog);
        TextView title = failView.findViewById(R.id.tv_title_magent_fail_dialog);
        TextView message = failView.findViewById(R.id.tv_message_magent_fail_dialog);
        TextView action = failView.findViewById(R.id.tv_action_magent_fail_dialog);

        title.setText("任务失败");
        if (1 == failType){
            message.setText("您未下载安装视频中产品，下次视频记得点击下载安装产品并体验15s噢～");
        } else {
            message.setText("您未在视频中安装产品体验15秒，继续体验15秒完成任务吧～");
        }
        action.setText("继续完成");

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                failDialog.dismiss();
            }
        });
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                failDialog.dismiss();
                if (1 == failType) {
                    requestAd();
                } else if (!TextUtils.isEmpty(jumpUrl)) {
                    // Set before opening so that returning through onResume re-runs checkReward.
                    waitingForReturn = true;
                    JumpManager.getInstance().open(MammonActActivity.this, jumpUrl);
                } else {
                    requestAd();
                }
            }
        });
        failDialog.setContentView(failView);
        // Back and outside touches cannot dismiss it, so the user must use the close icon or the
        // button.
        failDialog.setCancelableFlag(false);
        failDialog.setCanceledOnTouchOutsideFlag(false);
        failDialog.show();
    }

    /**
     * Both of its buttons return the flow to step 1 before dismissing.
     */
    public final void showWithdrawFailDialog(){
        if (isFinishing()){
            return;
        }
        CommonDialog failDialog = CommonDialog.create(this);

        View failView = LayoutInflater.from(this).inflate(R.layout.magent_fail_layout, null);
        ImageView cancel = failView.findViewById(R.id.iv_close_magent_fail_dialog);
        TextView title = failView.findViewById(R.id.tv_title_magent_fail_dialog);
        TextView message = failView.findViewById(R.id.tv_message_magent_fail_dialog);
        TextView action = failView.findViewById(R.id.tv_action_magent_fail_dialog);

        title.setText("提现失败");
        message.setText("此App您已经安装过，无法再提现");
        action.setText("知道了");

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStep(1);
                failDialog.dismiss();
            }
        });
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStep(1);
                failDialog.dismiss();
            }
        });
        failDialog.setContentView(failView);
        failDialog.setCancelableFlag(false);
        failDialog.setCanceledOnTouchOutsideFlag(false);
        failDialog.show();
    }

    /**
     * Confirming chains to showExitDialog, whose only button finishes the activity.
     */
    public final void showSettlementDialog(String money, String message){
        if (isFinishing()) {
            return;
        }
        MammonSettlementDialog dialog = new MammonSettlementDialog(this);
        dialog.showSettlement(money, message);
        dialog.setCallback(new MammonSettlementDialog.SettlementCallback(){
            @Override
            public void onConfirm() {
                super.onConfirm();
                showExitDialog();
            }
        });
        dialog.setCancelableFlag(false);
        dialog.setCanceledOnTouchOutsideFlag(false);
        dialog.show();
    }

    public final void showExitDialog(){
        if (isFinishing()) {
            return;
        }

        CommonDialog exitDialog = CommonDialog.create(this);

        View exitView = LayoutInflater.from(this).inflate(R.layout.magent_exit_layout, null);
        TextView action = exitView.findViewById(R.id.tv_action_magent_fail_dialog);

        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
                finish();
            }
        });
        exitDialog.setContentView(exitView);
        exitDialog.setCancelableFlag(false);
        exitDialog.setCanceledOnTouchOutsideFlag(false);
        exitDialog.show();
    }

    /**
     * Its click claims with type "1", the same request the step 4 button sends.
     */
    public final void showRedPacketDialog(){
        if (!isFinishing()){
            MammonRedDialog dialog = MammonRedDialog.create(this);
            dialog.setListener(new MammonRedDialog.RedDialogClickListener(){
                @Override
                public void onClick() {
                    showProgressDialog("奖励获取中...");
                    presenter.receiveReward("1", rewardCode);
                }
            });
            dialog.setCancelableFlag(false);
            dialog.setCanceledOnTouchOutsideFlag(false);
            dialog.show();
        }

        // Cleared even when finishing, so a later resume does not run checkReward again for the
        // same return.
        waitingForReturn = false;
    }

    public final void requestAd(){
        // Clears the previous attempt's return flag and CountDownManager state before the new ad
        // loads.
        waitingForReturn = false;
        CountDownManager.getInstance().reset();
        // Only a config with a non-empty ad source is acted on: a clicked ad stores the source and
        // checks the reward, an unclicked one shows a toast and leaves the step unchanged, and a
        // null config is ignored.
        AdApi.getInstance().loadAd("财神爷", "16", "1", "1", "1", "1").subscribe(new Action1<AdConfig>() {
            @Override
            public void call(AdConfig adConfig) {
                if (adConfig != null && !TextUtils.isEmpty(adConfig.getAd_source())){
                    if (adConfig.isUserClick()) {
                        adSource = adConfig.getAd_source();
                        checkReward();
                    } else {
                        ToastUtils.show("检测您未有任何点击行为");
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (R.id.iv_close_act == v.getId()){
            onBackPressed();
        } else if (R.id.tv_action_button == v.getId()){
            // The tag set by showStep picks the action; step 3 and unknown tags do nothing.
            int step = (Integer) v.getTag();
            switch (step){
                case 1:
                    requestAd();
                    break;
                case 2:
                    if (TextUtils.isEmpty(jumpUrl)) {
                        requestAd();
                    } else {
                        waitingForReturn = true;
                        JumpManager.getInstance().open(this, jumpUrl);
                    }
                    break;
                case 4:
                    // Same claim as the red packet dialog's button.
                    showProgressDialog("奖励获取中...");
                    presenter.receiveReward("1", rewardCode);
                    break;
                case 5:
                    // Step 5 is only set by receiveSuccess, so the reward has already been
                    // claimed.
                    ToastUtils.show("奖励已领取");
                    finish();
                    break;
            }
        }
    }

    @Override
    public void complete() {
        closeProgressDialog();
    }

    @Override
    public void showErrorView(int errorCode, String errorMsg) {
        closeProgressDialog();
        ToastUtils.show("奖励领取失败：" + errorMsg);
    }

    @Override
    public void showErrorView() {
        closeProgressDialog();
    }

    @Override
    public void receiveSuccess(NewbiesRedReceiveBean resultBean, String msg) {
        closeProgressDialog();
        // Clears watchDuration and the CountDownManager record so the finished task's state is not
        // reused, then shows the amount and moves to step 5.
        watchDuration = 0;
        CountDownManager.getInstance().setRecord(null);
        showSettlementDialog(resultBean.getMoney(), msg);
        showStep(5);
    }
}

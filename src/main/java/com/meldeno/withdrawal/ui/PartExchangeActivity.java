/*
 * Loads withdrawal account data through ExchangePresenter, then renders the withdrawal ways, a
 * grid of amount options, interception or upgrade panels, and an optional reward-video countdown
 * widget. The presenter reports back through the WithdrawView callbacks: showAcountInfo,
 * withdrawSuccess, needVerifyCode, mobileNotBind, wxNotBind and others. WxAuthPresenter reports
 * WeChat binding results through the BindView callbacks. Fields such as selectedWay, normalBean,
 * selectedIndex and the account credentials are set while rendering and read later by the
 * withdraw, bind and authorize paths. Most user actions finish by calling presenter.requestData
 * again, and each response passes through the same rendering callbacks.
 */
package com.meldeno.withdrawal.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.lantatix.scratch.ui.WithdrawalSuccessActivity;
import com.meldeno.R;
import com.meldeno.activity.activity.MammonActActivity;
import com.meldeno.activity.view.MammonDialog;
import com.meldeno.activity.view.UpgradeTaskView;
import com.meldeno.ad.bean.AdConfig;
import com.meldeno.base.BaseActivity;
import com.meldeno.base.adapter.BaseQuickAdapter;
import com.meldeno.index.view.AdBannerLayout;
import com.meldeno.splash.manager.AppManager;
import com.meldeno.user.ui.BindPhoneActivity;
import com.meldeno.user.view.WXBindErrorDialog;
import app.core.util.DisplayUtils;
import com.meldeno.view.dialog.CommonDialog;
import com.meldeno.view.dialog.CommonTipsDialog;
import com.meldeno.view.dialog.ExclamatoryMarkTipsDialog;
import com.meldeno.view.dialog.QuireDialog;
import com.meldeno.view.widget.CustomTitleView;
import com.meldeno.view.widget.DragViewLayout2;
import com.meldeno.withdrawal.bean.ExchangeCashBean;
import com.meldeno.withdrawal.bean.WithdrawalBean;
import com.meldeno.withdrawal.ui.view.WithdrawalInterceptionDialog;
import com.umeng.analytics.MobclickAgent;

import app.core.EventManager;
import app.core.activity.countdown.CountDownManager;
import app.core.ad.api.AdApi;
import app.core.router.Router;
import app.core.common.widget.SpaceItemDecoration;
import app.core.ad.timer.AdTimer;
import app.core.user.view.BindView;
import app.core.user.manager.BindManager;
import app.core.user.manager.UserManager;
import app.core.user.manager.WxLoginManager;
import app.core.user.presenter.WxAuthPresenter;
import app.core.util.SharedPrefs;
import app.core.util.ToastUtils;
import app.core.withdraw.view.WithdrawView;
import app.core.withdraw.repository.WithdrawRepository;
import app.core.withdraw.presenter.ExchangePresenter;
import app.core.withdraw.ui.adapter.WithdrawWayAdapter;
import app.core.auth.callback.AuthCallback;
import app.core.auth.manager.AuthManager;

import rx.functions.Action1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * Activity that handles Part Exchange.
 */
public class PartExchangeActivity extends BaseActivity implements WithdrawView, BindView, View.OnClickListener {

    /**
     * Its tag holds the server's wx_payment value, set in showAcountInfo; a tag equal to the
     * string "2" sends clicks to bindWeChat instead of a plain authorization.
     */
    public TextView bindButton;
    public TextView accountNameView;
    public TextView limitAmountView;
    public ExchangePresenter presenter;
    public LinearLayout interceptLayout;
    /**
     * Set just before authorization starts and cleared in onResume, so returning from the
     * authorization screen closes the progress dialog opened for it.
     */
    public boolean authPending = false;
    public RelativeLayout interceptTipsLayout;
    public WithdrawWayAdapter withdrawAdapter;
    public WxAuthPresenter wxAuthPresenter;
    public ExchangeCashBean cashBean;
    /**
     * Copied from the selected way only when its id is "2"; an empty accountName means no bound
     * account, which shows the bind button and makes submitWithdraw refuse with a toast.
     */
    public String accountName, appId, appSecret;
    /**
     * Set when leaving for MammonActActivity, so the next onResume reloads the account data once
     * and then clears the flag.
     */
    public boolean needRefresh;
    /**
     * Replaced in onCreate by the "data_type" intent extra, and passed unchanged to every
     * presenter request and to the exchange record screen.
     */
    public String dataType = "5";
    /**
     * The first way after showWithdrawWays runs, replaced when the user taps another way;
     * getSelectType creates an empty placeholder while it is still null.
     */
    public ExchangeCashBean.WithdrawWayListBean selectedWay;
    public View selectedView;
    /**
     * The amount option currently chosen in the grid; onWithdrawClick and refreshInterceptView
     * both branch on its type and interception fields.
     */
    public ExchangeCashBean.NormalNewBean normalBean;
    /**
     * Adapter position of normalBean, used to skip taps on the already selected item and to redraw
     * the previously selected one.
     */
    public int selectedIndex = 0;
    /**
     * Kept as a field so a later load without a reward task can dismiss it, and so its own
     * listener can dismiss or animate it.
     */
    public MammonDialog mammonDialog;

    /**
     * Attaches the presenter before the first request so its callbacks reach this view.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_part_exchange);

        // Created here and not in initData because the request below needs it right away.
        presenter = new ExchangePresenter();
        presenter.attachView(this);

        // The dialog opened here stays up until showAcountInfo or another presenter callback
        // closes it.
        showProgressDialog("账号信息获取中...", true);
        dataType = getIntent().getStringExtra("data_type");
        // The first load passes empty token, phone and code; getSelectType returns a fresh empty
        // way bean here, since no way list has been shown yet.
        presenter.requestData(dataType, "", "", "", getSelectType().getId());

    }

    /**
     * WxAuthPresenter handles saving or binding the WeChat account, and its results come back
     * through authSucess, authFailed and authWXWithCode.
     */
    @Override
    public void initData() {
        wxAuthPresenter = new WxAuthPresenter();
        wxAuthPresenter.attachView(this);
    }

    /**
     * Wires the title bar, the bind and cash buttons, and the three-column amount grid, whose data
     * arrives later in showAcountInfo.
     */
    @Override
    public void initViews() {
        CustomTitleView titleView = findViewById(R.id.titleView);
        titleView.setOnTitleClickListener(new CustomTitleView.OnTitleClickListener() {

            @Override
            public void onLeftClick(View view) {
                super.onLeftClick(view);

                PartExchangeActivity.this.onBackPressed();
            }

            @Override
            public void onRightClick(View view) {
                super.onRightClick(view);

                // The record screen receives the same dataType that the requests here use.
                ExchangeRecordActivity.startActivity(dataType);
            }
        });

        accountNameView = findViewById(R.id.name_text);
        limitAmountView = findViewById(R.id.first_tips_view);
        bindButton = findViewById(R.id.cash_bind_button);

        TextView cashButton = findViewById(R.id.cash_button);
        interceptLayout = findViewById(R.id.intercept_layout);
        interceptTipsLayout = findViewById(R.id.intercept_tips_layout);

        // Both buttons share this activity's onClick, which switches on the view id.
        bindButton.setOnClickListener(this);
        cashButton.setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.withdraw_way_recycler);
        // Three fixed columns, scrolling vertically and not reversed.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dp2px(5)));
        // Starts with no data; showAcountInfo later supplies the list through setNewData.
        withdrawAdapter = new WithdrawWayAdapter(null);
        recyclerView.setAdapter(withdrawAdapter);
        withdrawAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Tapping the item that is already selected does nothing, so no redraw or panel
                // rebuild happens.
                if (selectedIndex != position) {

                    withdrawAdapter.setSelectedPosition(position);
                    // The bean comes from the tapped item view's tag and not from the adapter
                    // list, so the tag must hold a NormalNewBean.
                    normalBean = (ExchangeCashBean.NormalNewBean) view.getTag();

                    // Both the old and the new positions are redrawn with the "update" payload, so
                    // only their selection state changes instead of a full rebind.
                    withdrawAdapter.notifyItemChanged(selectedIndex, "update");
                    withdrawAdapter.notifyItemChanged(position, "update");

                    // Stored only after the old position has been notified, since that notify call
                    // still needs the previous index.
                    selectedIndex = position;
                    refreshInterceptView();
                }
            }
        });
    }

    /**
     * Used once a bound phone exists: it fetches a receive code for the bound account and the
     * selected way, then resubmits with it.
     */
    public final void submitWithdraw() {

        // Without a bound account name nothing is requested, and the user is told to bind a
        // withdrawal method first.
        if (!TextUtils.isEmpty(accountName)) {
            WithdrawRepository.getInstance().requestReceiveCode(accountName, getSelectType().getId()).subscribe(new Action1<String>() {
                @Override
                public void call(String receiveCode) {

                    // An empty receive code stops the flow silently, and no progress dialog is
                    // shown.
                    if (!TextUtils.isEmpty(receiveCode)) {
                        showProgressDialog("提现校验中...", true);
                        // The resubmission carries the adapter's intercept token, the user's phone
                        // and the fresh receive code, so the server can verify this withdrawal.
                        presenter.requestData(dataType, withdrawAdapter.getInterceptToken(), UserManager.getInstance().getPhone(), receiveCode, getSelectType().getId());
                    }
                }
            });
        } else {
            ToastUtils.show("请先绑定提现方式");
        }
    }

    /**
     * Checks the selected option in a fixed order, and only when no check stops it sends the
     * withdrawal request; a null normalBean skips every check.
     */
    public final void onWithdrawClick() {

        if (normalBean != null && "2".equals(normalBean.getType())) {
            // Type "2" ends here with the insufficient balance dialog, and no request is sent.
            showInsufficientBalanceDialog();
        } else if (normalBean != null && "1".equals(normalBean.getType()) && !TextUtils.isEmpty(normalBean.getIntercept_tips_txt())) {
            // Type "1" shows a task dialog only when tips text exists; type "1" without tips falls
            // through to the request below.
            showTaskDialog(normalBean.getIntercept_tips_txt());
        } else if (normalBean != null && "3".equals(normalBean.getType()) && "1".equals(normalBean.getIntercept_status())) {

            // Type "3" with intercept_status "1" needs both tips text and an interception config
            // to show the dialog; otherwise it only shows a toast.
            if (!TextUtils.isEmpty(normalBean.getIntercept_tips_txt()) && normalBean.getInterception_config() != null) {
                showInterceptDialog(normalBean.getIntercept_tips_txt(), normalBean.getInterception_config().getJump_url());
            } else {
                ToastUtils.show("请先完成试玩任务哦！");
            }

        } else {
            // Empty phone and code here; if the server wants either, it answers through
            // needVerifyCode or mobileNotBind, which collect them and resubmit.
            showProgressDialog("提现校验中...", true);
            presenter.requestData(dataType, withdrawAdapter.getInterceptToken(), "", "", getSelectType().getId());
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.cash_button:

                onWithdrawClick();
                break;
            case R.id.cash_bind_button:

                // The tag is the wx_payment value from the last load; any other value, including
                // no tag, starts a plain authorization with no code.
                if ("2".equals(bindButton.getTag())) {
                    bindWeChat();
                } else {
                    authorizeWeChat(null);
                }
                break;

            case R.id.book_service_view:

                // Opens page 5 through AppManager from the customer-service text.
                AppManager.getInstance().openPage(this, 5);
                break;
        }
    }

    /**
     * Runs WeChat authorization with the stored appId and appSecret; a null or empty receiveCode
     * saves the account, while a non-empty one binds it with the user's phone and that code.
     */
    public final void authorizeWeChat(final String receiveCode) {

        // Set before the authorization screen opens, so onResume can close the progress dialog
        // even when no callback arrives.
        authPending = true;
        showProgressDialog("授权中,请稍后...", true);
        AuthManager.getInstance().authorize(this, appId, appSecret, true, new AuthCallback() {
            @Override
            public void onFail(int errCode, String errMsg) {

                closeProgressDialog();
                // Error code 98 also shows the explanatory dialog, unless the activity is
                // finishing; the error toast below appears for every failure.
                if (98 == errCode && !isFinishing()) {

                    ExclamatoryMarkTipsDialog dialog = ExclamatoryMarkTipsDialog.getInstance(PartExchangeActivity.this);
                    dialog.setMessage(PartExchangeActivity.this.getResources().getString(R.string.wechat_auth_tips));
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }

                ToastUtils.show(errMsg);
            }

            @Override
            public void onSuccess(JSONObject userInfo) {

                closeProgressDialog();

                if (TextUtils.isEmpty(receiveCode)) {
                    // Without a code the account is saved with its nickname; WxAuthPresenter then
                    // reports the result through authSucess or authFailed.
                    wxAuthPresenter.saveAccount(userInfo.toString(), userInfo.optString("nickname"));
                } else {
                    // With a code the account is bound using the phone and code; this path starts
                    // from bindWeChat.
                    wxAuthPresenter.bindAccountWithCode(userInfo.toString(), UserManager.getInstance().getPhone(), receiveCode);
                }
            }
        });
    }

    /**
     * Returning to this screen closes any pending authorization progress, and reloads the data
     * once if a reward activity was opened.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (authPending) {
            authPending = false;
            closeProgressDialog();
        }

        // The null check covers a resume before onCreate has created the presenter; the flag is
        // cleared only after the request is sent.
        if (needRefresh && presenter != null) {
            presenter.requestData(dataType, "", "", "", getSelectType().getId());
            needRefresh = false;
        }
    }

    /**
     * Renders a full account response: banners, withdrawal ways, bound account state, limit
     * amount, amount options and the reward-video widget.
     */
    @Override
    public void showAcountInfo(final ExchangeCashBean cashBean) {

        closeProgressDialog();
        AdBannerLayout adBannerLayout = findViewById(R.id.ad_banner_layout);
        adBannerLayout.setMargin(DisplayUtils.dp2px(32));
        adBannerLayout.setBanners(cashBean.getBanner());
        adBannerLayout.setBannerClickLisenter(new AdBannerLayout.OnBannerClickListener() {
            @Override
            public void onBannerClick(View view, int position) {

                Map<String, Object> properties = new HashMap<>();
                // Reported positions are one-based, so tapping the first banner sends index 1.
                properties.put("index", position + 1);
                MobclickAgent.onEventObject(getContext(), "withdrawal_banner", properties);

            }
        });

        // Must run before the block below, because it sets selectedWay to the first way, and that
        // block reads its credentials.
        showWithdrawWays(cashBean.getWithdraw_way_list());
        this.cashBean = cashBean;

        ImageView accountIcon = findViewById(R.id.account_icon_image);
        // When the new way list is empty, selectedWay keeps its earlier value or getSelectType's
        // placeholder, and this block still runs on it.
        if (selectedWay != null) {
            // Only way id "2" copies account name, app id and secret; for other ids the fields
            // keep whatever an earlier load stored.
            if ("2".equals(selectedWay.getId())) {
                accountName = selectedWay.getAccount_name();
                appId = selectedWay.getAppid();
                appSecret = selectedWay.getAppsecret();
            }

            accountIcon.setImageResource(R.drawable.icon_item_check_bg);
        }

        TextView kefuButton = findViewById(R.id.book_service_view);
        SpannableString spannableString = new SpannableString("如有疑问请：联系客服");
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#1FB4FF"));
        // Colors characters 6 to 9, the last four of this ten-character text;
        // SPAN_INCLUSIVE_EXCLUSIVE leaves text inserted at the end uncolored.
        spannableString.setSpan(span, 6, 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        kefuButton.setText(spannableString);
        kefuButton.setOnClickListener(this);

        // A bound account hides both the bind button and the service link and shows the name;
        // otherwise HTML prompt text and the bind button appear.
        if (!TextUtils.isEmpty(accountName)) {
            bindButton.setVisibility(View.GONE);
            accountNameView.setText(accountName);
            kefuButton.setVisibility(View.GONE);
        } else {
            String spanString = "绑定微信账户后可<font color=\"#FF7F4B\">直接提现</font>";
            accountNameView.setText(Html.fromHtml(spanString));

            if (cashBean.getBind_payment() != null) {
                // The tag is set only when bind_payment exists, so a missing value leaves the tag
                // from an earlier load in place.
                bindButton.setTag(cashBean.getBind_payment().getWx_payment());
            }
            bindButton.setVisibility(View.VISIBLE);
        }
        limitAmountView.setText(cashBean.getLimit_amount());

        // Each load resets the selection to the first option; the selected position is set before
        // setNewData so the first bind already shows it.
        if (cashBean.getNormal() != null && cashBean.getNormal().size() > 0) {
            findViewById(R.id.normal_layout).setVisibility(View.VISIBLE);

            selectedIndex = 0;
            withdrawAdapter.setSelectedPosition(selectedIndex);
            normalBean = cashBean.getNormal().get(selectedIndex);

            withdrawAdapter.setNewData(cashBean.getNormal());
            // Rebuilds the panels for the first option, because normalBean has just changed.
            refreshInterceptView();
        } else {
            findViewById(R.id.normal_layout).setVisibility(View.GONE);
        }

        DragViewLayout2 mammonView = findViewById(R.id.mammon_draglayout);
        // The reward widget is considered only when the response has a task with a non-empty
        // receive code; otherwise the else branch hides it.
        if (cashBean.getReward_video_ad_task() != null && !TextUtils.isEmpty(cashBean.getReward_video_ad_task().getReceive_code())) {

            // Acts only while countdown time remains and when CountDownManager's current code is a
            // different one, so a countdown already running for this code is not restarted.
            if (AdTimer.getInstance().getRemainingMillis(cashBean.getReward_video_ad_task().getCount_down()) > 0 &&
                    !cashBean.getReward_video_ad_task().getReceive_code().equals(CountDownManager.getInstance().getReceiveCode())) {

                // The code stored under "mammon_exchange_code" marks a dialog already shown for
                // this task; in that case only the floating view appears.
                String shownCode = SharedPrefs.getInstance().getString("mammon_exchange_code");
                if (!TextUtils.isEmpty(shownCode) && cashBean.getReward_video_ad_task().getReceive_code().equals(shownCode)) {

                    mammonView.setVisibility(View.VISIBLE);
                } else {

                    // First sighting of this code: the dialog opens and the code is saved below,
                    // so later loads of the same task skip the dialog.
                    mammonDialog = MammonDialog.getInstance(this);
                    mammonDialog.setListener(new MammonDialog.MammonDialogListener() {
                        @Override
                        public void onClick() {
                            mammonDialog.dismiss();
                            needRefresh = true;
                            // needRefresh is set first, so this screen reloads when the user comes
                            // back from the reward activity.
                            Router.startActivity(MammonActActivity.class.getName(),
                                    "reward_code", cashBean.getReward_video_ad_task().getReceive_code());
                        }

                        @Override
                        public void onCancel() {

                            // Cancelling shrinks the dialog toward a 90 by 112 dp box; for
                            // example, on a screen 1080 px wide where 90 dp is 270 px, the
                            // fallback x is 810.
                            int width = DisplayUtils.dp2px(90);
                            int height = DisplayUtils.dp2px(112);
                            int targetX, targetY;

                            int[] location = new int[2];
                            // Targets the floating view's on-screen spot when it is showing;
                            // otherwise the bottom-right fallback is used, 242 dp above the screen
                            // bottom.
                            if (mammonView != null && mammonView.isShown()) {
                                mammonView.getLocationOnScreen(location);
                                targetX = location[0];
                                targetY = location[1];
                            } else {
                                targetX = DisplayUtils.getScreenWidth() - width;
                                targetY = DisplayUtils.getScreenHeight() - DisplayUtils.dp2px(242);
                            }

                            mammonDialog.animateToTarget(targetX, targetY, width, height);
                        }
                    });

                    mammonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {

                            // Dismissing the dialog, whether by cancel animation or by click,
                            // always reveals the floating view.
                            mammonView.setVisibility(View.VISIBLE);
                        }
                    });
                    mammonDialog.show();
                    SharedPrefs.getInstance().putString("mammon_exchange_code", cashBean.getReward_video_ad_task().getReceive_code());
                }

                final TextView countDownTv = findViewById(R.id.count_down_tv);
                // The countdown uses the remaining milliseconds for the task, updates the label
                // every tick, and hides the floating view when it reaches zero.
                CountDownManager.getInstance().startCountDown(AdTimer.getInstance().getRemainingMillis(cashBean.getReward_video_ad_task().getCount_down()), new CountDownManager.CountDownListener() {
                    @Override
                    public void onTick(String timeText) {
                        countDownTv.setText(timeText);
                    }

                    @Override
                    public void onFinish() {

                        mammonView.setVisibility(View.GONE);
                    }
                });
                mammonView.setOnViewClickListener(new DragViewLayout2.OnViewClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The floating view opens the same reward activity as the dialog and also
                        // marks the screen for reload.
                        needRefresh = true;
                        Router.startActivity(MammonActActivity.class.getName(),
                                "reward_code", cashBean.getReward_video_ad_task().getReceive_code());
                    }
                });
            }
        } else {

            // A response without a reward task hides the widget and dismisses any dialog left from
            // an earlier load.
            mammonView.setVisibility(View.GONE);
            if (mammonDialog != null) {
                mammonDialog.dismiss();
            }
        }
    }

    /**
     * Shows at most one of three panels for normalBean, in priority order: upgrade task,
     * interception with a title, then tips built from txt_1; if none applies, all three are
     * hidden.
     */
    public final void refreshInterceptView() {
        UpgradeTaskView upgradeTaskView = findViewById(R.id.withdrawal_upgrade_task);
        // An upgrade flag of "1" wins over any interception config.
        if (normalBean != null && "1".equals(normalBean.getIs_upgrade())) {

            upgradeTaskView.setVisibility(View.VISIBLE);
            interceptLayout.setVisibility(View.GONE);
            interceptTipsLayout.setVisibility(View.GONE);
            upgradeTaskView.setUpgrade(normalBean.getUpgrade(), R.drawable.icon_upgrade_bg_small);
        } else if (normalBean != null && normalBean.getInterception_config() != null && !TextUtils.isEmpty(normalBean.getInterception_config().getTitle())) {

            // The interception panel needs a config with a non-empty title.
            interceptLayout.setVisibility(View.VISIBLE);
            upgradeTaskView.setVisibility(View.GONE);
            interceptTipsLayout.setVisibility(View.GONE);

            TextView interceptTitleTv = findViewById(R.id.intercept_title_tv);
            interceptTitleTv.setText(normalBean.getInterception_config().getTitle());

            TextView interceptContentTv = findViewById(R.id.intercept_content_tv);
            if (!TextUtils.isEmpty(normalBean.getInterception_config().getTxt_1())) {

                // When txt_1 is empty, the content view keeps its earlier text.
                interceptContentTv.setText(Html.fromHtml(normalBean.getInterception_config().getTxt_1()));
            }

            TextView goCompleteTv = findViewById(R.id.go_complete_tv);
            // Here intercept_status "0" marks the task done, so the button is disabled and no
            // listener is set.
            if ("0".equals(normalBean.getIntercept_status())) {

                goCompleteTv.setText("已完成");
                goCompleteTv.setEnabled(false);
            } else {

                goCompleteTv.setText("去完成");
                goCompleteTv.setEnabled(true);
                goCompleteTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Data type "23" claims the task through a rewarded ad; any other type
                        // opens the config's jump URL.
                        if ("23".equals(normalBean.getInterception_config().getData_type())) {
                            claimReceiveCode(normalBean.getInterception_config().getReceive_code());
                        } else {
                            Router.open(normalBean.getInterception_config().getJump_url());
                        }
                    }
                });
            }
        } else if (normalBean != null && normalBean.getInterception_config() != null && !TextUtils.isEmpty(normalBean.getInterception_config().getTxt_1())) {

            // The tips panel is the fallback for a config with no title but with txt_1.
            interceptLayout.setVisibility(View.GONE);
            interceptTipsLayout.setVisibility(View.VISIBLE);
            upgradeTaskView.setVisibility(View.GONE);

            final ExchangeCashBean.InterceptionConfigBean interceptionBean = normalBean.getInterception_config();
            TextView interceptTitleTv = findViewById(R.id.intercept_tips_title);
            interceptTitleTv.setText(interceptionBean.getTxt_1());

            TextView interceptContentTv = findViewById(R.id.intercept_tips_content);
            if (!TextUtils.isEmpty(interceptionBean.getTxt_2())) {

                interceptContentTv.setVisibility(View.VISIBLE);
                interceptContentTv.setText(Html.fromHtml(interceptionBean.getTxt_2()));
            } else {
                interceptContentTv.setVisibility(View.GONE);
            }

            TextView interceptBindTv = findViewById(R.id.intercept_bind_tv);
            // The action button appears only when there is a jump URL or the data type is "23".
            if (!TextUtils.isEmpty(interceptionBean.getJump_url()) || "23".equals(normalBean.getInterception_config().getData_type())) {

                interceptBindTv.setVisibility(View.VISIBLE);
                // This panel reads completion from the config's status ("1" means done) and not
                // from intercept_status.
                if ("1".equals(interceptionBean.getStatus())) {

                    interceptBindTv.setText("已完成");
                    interceptBindTv.setEnabled(false);
                    interceptBindTv.setTextColor(getResources().getColor(R.color.white));
                } else {

                    interceptBindTv.setText("去完成");
                    interceptBindTv.setEnabled(true);
                    interceptBindTv.setTextColor(getResources().getColor(R.color.colorAccent));
                    interceptBindTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if ("23".equals(normalBean.getInterception_config().getData_type())) {
                                claimReceiveCode(normalBean.getInterception_config().getReceive_code());
                            } else {
                                Router.open(interceptionBean.getJump_url());
                            }
                        }
                    });
                }
            } else {
                interceptBindTv.setVisibility(View.GONE);
            }

        } else {
            // No selected option or no usable config hides all three panels.
            interceptLayout.setVisibility(View.GONE);
            interceptTipsLayout.setVisibility(View.GONE);
            upgradeTaskView.setVisibility(View.GONE);
        }
    }

    /**
     * Closes progress, refreshes the limit, opens the success screen, reports the event, and
     * broadcasts the new limit amount before finishing this activity.
     */
    @Override
    public void withdrawSuccess(ExchangeCashBean cashBean, String exchangeCash) {

        closeProgressDialog();
        limitAmountView.setText(cashBean.getLimit_amount());

        WithdrawalSuccessActivity.startSuccessActivity(cashBean.getTips());

        Map<String, Object> properties = new HashMap<>();
        properties.put("exchange_cash", exchangeCash);
        MobclickAgent.onEventObject(PartExchangeActivity.this, "exchange_cash_success", properties);
        // Other subscribers receive the new limit amount under the "balance_has_changed" tag.
        EventBus.getDefault().post(cashBean.getLimit_amount(), "balance_has_changed");
        EventManager.getInstance().notifyWithdrawSuccess(true);
        // Finishes last, after all the notifications above have been sent.
        finish();
    }

    /**
     * After a successful bind, marks the user as bound and reloads, so showAcountInfo can pick up
     * the new account name.
     */
    @Override
    public void authSucess(String account) {

        showProgressDialog("账号信息获取中...", true);
        ToastUtils.show("微信绑定成功");
        UserManager.getInstance().setBindStatus("1");

        presenter.requestData(dataType, "", "", "", getSelectType().getId());

    }

    /**
     * 绑定微信失败的回调
     *
     * @param errorCode 错误码
     * @param errMsg    错误信息
     */
    @Override
    public void authFailed(int errorCode, String errMsg) {

        // Code 1119 shows a non-cancelable tips dialog, code 1120 shows the bind error dialog, and
        // any other code shows a toast; both dialogs are skipped while finishing.
        if (1119 == errorCode) {

            if (!isFinishing()) {
                ExclamatoryMarkTipsDialog dialog = ExclamatoryMarkTipsDialog.getInstance(this);
                dialog.setMessage(errMsg);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        } else if (1120 == errorCode) {

            if (!isFinishing()) {
                WXBindErrorDialog wxBindErrorDialog = WXBindErrorDialog.getInstance(this);
                wxBindErrorDialog.setMessage(errMsg);
                wxBindErrorDialog.setCancelable(false);
                wxBindErrorDialog.setCanceledOnTouchOutside(false);
                wxBindErrorDialog.show();
            }
        } else {
            ToastUtils.show(errMsg);
        }
    }

    /**
     * The server asks for a rebind with a code, which bindWeChat obtains before authorizing again.
     */
    @Override
    public void authWXWithCode() {
        closeProgressDialog();
        bindWeChat();
    }

    /**
     * With no phone, the bind dialog is opened with needVerifyCode true; with a phone, a receive
     * code is fetched right away.
     */
    @Override
    public void needVerifyCode() {

        closeProgressDialog();
        if (TextUtils.isEmpty(UserManager.getInstance().getPhone())) {
            showBindPhoneDialog(true);
        } else {
            submitWithdraw();
        }
    }

    /**
     * Same as needVerifyCode except for the flag, which changes what happens after the phone bind
     * code arrives.
     */
    @Override
    public void mobileNotBind() {

        closeProgressDialog();
        if (TextUtils.isEmpty(UserManager.getInstance().getPhone())) {
            showBindPhoneDialog(false);
        } else {
            submitWithdraw();
        }
    }

    /**
     * Asks the user to bind a phone; on confirm it requests a bind code, and cancelling does
     * nothing.
     */
    public final void showBindPhoneDialog(final boolean needVerifyCode) {

        if (!isFinishing()) {

            QuireDialog dialog = QuireDialog.getInstance(this);
            dialog.setShowCloseButton(false);
            dialog.setMessage("为了您的账户安全，请先绑定手机");
            dialog.setConfirmText("去绑定");
            dialog.setCancelText("取消");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setListener(new QuireDialog.QuireListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {

                    BindManager.getInstance().requestBindCode(true).subscribe(new Action1<String>() {
                        @Override
                        public void call(String code) {

                            // With the flag set, a separate receive code is fetched through
                            // submitWithdraw; otherwise the bind code itself is sent as the
                            // verification code.
                            if (needVerifyCode) {
                                submitWithdraw();
                            } else {
                                showProgressDialog("提现校验中...", true);
                                presenter.requestData(dataType, withdrawAdapter.getInterceptToken(), UserManager.getInstance().getPhone(), code, getSelectType().getId());
                            }
                        }
                    });
                }
            });
            dialog.show();
        }
    }

    /**
     * Shown when the server reports no WeChat account; confirming starts a plain authorization
     * with no code.
     */
    public final void showBindAccountDialog() {

        if (!isFinishing()) {

            View view = LayoutInflater.from(this).inflate(R.layout.dialog_layout_bind_account, null);
            TextView contentView = view.findViewById(R.id.dialog_content_text);
            contentView.setText("请先绑定您的提现账号");

            final CommonDialog bindDialog = CommonDialog.create(this);
            view.findViewById(R.id.commit_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Authorization starts before dismissing, and its progress dialog stays open
                    // until the callback or onResume closes it.
                    authorizeWeChat(null);
                    bindDialog.dismiss();
                }
            });

            view.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bindDialog.dismiss();
                }
            });

            bindDialog.setContentView(view);
            bindDialog.setCancelable(false);
            bindDialog.setCanceledOnTouchOutside(false);
            bindDialog.show();
        }
    }

    @Override
    public void showBinding() {

    }

    /**
     * The presenter's generic end-of-request signal, which only closes progress.
     */
    @Override
    public void complete() {
        closeProgressDialog();
    }

    @Override
    public void showErrorView() {
    }

    /**
     * 获取当前选中的提现方式
     */
    public ExchangeCashBean.WithdrawWayListBean getSelectType() {

        // Never returns null: it creates a placeholder and keeps it in selectedWay, so later
        // selectedWay != null checks pass even when no way list has arrived.
        if (selectedWay == null) {
            selectedWay = new ExchangeCashBean.WithdrawWayListBean();
        }
        return selectedWay;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Detaching the presenter stops its callbacks from reaching a destroyed activity.
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    /**
     * The response itself is not used; the user is just asked to bind an account.
     */
    @Override
    public void wxNotBind(ExchangeCashBean entity) {
        closeProgressDialog();
        showBindAccountDialog();
    }

    /**
     * Binding needs a phone first; without one the user goes to the phone binding screen and
     * nothing else happens.
     */
    public final void bindWeChat() {

        if (TextUtils.isEmpty(UserManager.getInstance().getPhone())) {
            ToastUtils.show("请先绑定手机号");
            BindPhoneActivity.startBindPhoneActivity();
            return;
        }

        CommonTipsDialog dialog = CommonTipsDialog.getInstance(this);
        dialog.setTexts("微信绑定", "立即绑定", "");
        dialog.setContent("您当前账号信息需重新绑定微信");
        dialog.setOnConfirmListener(new CommonTipsDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                super.onConfirm();

                // Only a non-empty WeChat code goes on to authorizeWeChat, which then binds the
                // account with it instead of saving it.
                WxLoginManager.getInstance().requestWxCode().subscribe(new Action1<String>() {
                    @Override
                    public void call(String wxcode) {
                        if (!TextUtils.isEmpty(wxcode)) {
                            authorizeWeChat(wxcode);
                        }
                    }
                });
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Rebuilds the way chips and makes the first way selected; an empty or null list leaves the
     * previous chips and selection unchanged.
     */
    public final void showWithdrawWays(List<ExchangeCashBean.WithdrawWayListBean> wayBeans) {

        if (wayBeans == null || wayBeans.size() == 0) {
            return;
        }

        FlexboxLayout withdrawWayLayout = findViewById(R.id.withdraw_way_layout);
        // Clearing first keeps repeated loads from adding duplicate chips.
        withdrawWayLayout.removeAllViews();

        // Two chips per row: on a screen 1080 px wide where 42 dp is 126 px, each chip is (1080 -
        // 126) / 2 - 2 = 475 px wide.
        int width = (DisplayUtils.getScreenWidth() - DisplayUtils.dp2px(42)) / 2 - 2;
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(width, DisplayUtils.dp2px(48));

        for (int i = 0; i < wayBeans.size(); i++) {

            final ExchangeCashBean.WithdrawWayListBean wayBean = wayBeans.get(i);
            final View wayView = LayoutInflater.from(this).inflate(R.layout.item_withdraw_check_layout, null);
            // The tag holds the way bean, and the click handler reads selectedWay back from it.
            wayView.setTag(wayBean);

            TextView wayNameView = wayView.findViewById(R.id.withdraw_way_text);
            wayNameView.setText(wayBean.getName());
            wayNameView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_item_check_bg), null, null, null);

            // The first way is selected by default, replacing any earlier selection.
            if (i == 0) {
                wayView.setSelected(true);
                selectedView = wayView;
                selectedWay = wayBean;
            }

            wayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (selectedView != null) {
                        selectedView.setSelected(false);
                    }

                    selectedView = wayView;
                    selectedView.setSelected(true);

                    // Only the selected way changes here; accountName, appId and appSecret stay as
                    // they were until the next showAcountInfo.
                    selectedWay = (ExchangeCashBean.WithdrawWayListBean) view.getTag();
                }
            });

            withdrawWayLayout.addView(wayView, params);
        }
    }

    /**
     * Non-cancelable dialog; the go button opens the jump URL without closing it, and the other
     * button closes it.
     */
    public final void showInterceptDialog(String tips, final String jumpUrl) {
        CommonDialog dialog = CommonDialog.create(this);
        View view = View.inflate(this, R.layout.dialog_layout_intercept_, null);
        TextView tv = view.findViewById(R.id.message_text);
        tv.setText(Html.fromHtml(tips));

        view.findViewById(R.id.ad_complete_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.go_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Router.open(jumpUrl);
            }
        });

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Confirming asks the presenter for the activity reward and closes the dialog; cancel or an
     * outside tap just closes it.
     */
    public final void showTaskDialog(String tipsInfo) {

        final CommonDialog taskDialog = CommonDialog.create(this);
        View view = LayoutInflater.from(this).inflate(R.layout.task_layout_dialog_, null);
        TextView tipsView = view.findViewById(R.id.tips_text);
        tipsView.setText(Html.fromHtml(tipsInfo));

        view.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                taskDialog.dismiss();
            }
        });

        view.findViewById(R.id.commit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showProgressDialog("活动获取中…", true);
                presenter.requestActivityReward(dataType);
                taskDialog.dismiss();
            }
        });
        taskDialog.setContentView(view);
        taskDialog.setCancelable(true);
        taskDialog.setCanceledOnTouchOutside(true);
        taskDialog.show();
    }

    /**
     * After a task report succeeds, the data is reloaded so the panels show the new task state.
     */
    @Override
    public void reportSuccess() {
        showProgressDialog("任务刷新中...", true);
        presenter.requestData(dataType, "", "", "", getSelectType().getId());
    }

    /**
     * Resets the selection to the first option and clears the intercept token, so the reload sends
     * an empty token.
     */
    @Override
    public void firstInterceptReportSuccess() {
        showProgressDialog("提现校验中...", true);
        selectedIndex = 0;
        withdrawAdapter.setSelectedPosition(selectedIndex);

        withdrawAdapter.setInterceptToken("");

        presenter.requestData(dataType, "", "", "", getSelectType().getId());
    }

    /**
     * Shows the server's interception dialog; confirming opens its jump URL.
     */
    @Override
    public void showWithdrawalIntercept(final WithdrawalBean.WithdrawInterceptionBean interceptionBean) {

        closeProgressDialog();
        final WithdrawalInterceptionDialog dialog = WithdrawalInterceptionDialog.getInstance(this);
        dialog.setData(interceptionBean, "");
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setListener(new WithdrawalInterceptionDialog.OnInterceptionListener() {
            @Override
            public void onConfirm() {
                super.onConfirm();
                Router.open(interceptionBean.getJump_url());
            }
        });
        dialog.show();

    }

    /**
     * Plays an ad with fixed arguments, and marks the task with data type "23" only when a config
     * with a non-empty ad source comes back.
     */
    public final void claimReceiveCode(final String receiveCode) {

        AdApi.getInstance().loadAd("兑换", "15", "0", "1", "1", "1")
                .subscribe(new Action1<AdConfig>() {
                    @Override
                    public void call(AdConfig adConfig) {

                        // A null config or an empty ad source stops here, and the task is not
                        // updated.
                        if (adConfig == null || TextUtils.isEmpty(adConfig.getAd_source())) {
                            return;
                        }

                        showProgressDialog("任务更新中...");
                        presenter.updateTask(receiveCode, "23");
                    }
                });
    }

    /**
     * Needs a loaded cashBean, otherwise it does nothing; the dialog's only action closes it and
     * also finishes this activity.
     */
    public final void showInsufficientBalanceDialog() {

        if (cashBean == null) {
            return;
        }

        final CommonDialog dialog = CommonDialog.create(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_layout_cash_out_fail, null);
        TextView tipsTitle = dialogView.findViewById(R.id.tv_success_head_tips);
        TextView tipsContent = dialogView.findViewById(R.id.tv_success_clear_tips);
        TextView confirmButton = dialogView.findViewById(R.id.manual_tips_maybe_later);

        // The layout is reused with its second button hidden and its texts replaced.
        dialogView.findViewById(R.id.ad_complete_bt).setVisibility(View.GONE);
        tipsTitle.setText("余额不足");
        tipsContent.setText("亲，加油赚更多哦");
        confirmButton.setText("继续赚钱");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                finish();
            }
        });

        if (!isFinishing()) {
            // The dialog is given a fixed size of 270 by 286 dp, and it is shown only when the
            // activity is not finishing.
            dialog.setContentView(dialogView, new ViewGroup.LayoutParams(DisplayUtils.dp2px(270), DisplayUtils.dp2px(286)));
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }
}

/*
 * Shows the scratch-card home screen. ScratchIndexPresenter fetches the index data and returns it
 * through showScratchIndex or showRequestError, which fill in the card list and notice bar, or an
 * empty state with a countdown to the next refresh. Tapping a card either opens ScratchActivity
 * directly or, when the server turns video ads on, first plays a rewarded video, sometimes behind
 * a confirmation dialog, and passes on the ticket it returns. Insert and return ads are requested
 * on visibility changes and after each load, and the insertAdLoading flag they share with
 * showScratchTips holds the one-time tips dialog back until an insert ad is dismissed. The
 * presenter exists only between onViewCreated and onDestroyView, so the load triggers check it for
 * null.
 */
package com.lantatix.scratch.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lantatix.scratch.R;
import com.lantatix.scratch.adapter.ScratchCardAdapter;
import com.lantatix.scratch.ad.manager.AdCallback;
import com.lantatix.scratch.ad.manager.AdManager;
import com.lantatix.scratch.ad.manager.AdManagerHolder;
import com.lantatix.scratch.ad.manager.AdLoader;
import com.lantatix.scratch.ad.manager.AdSettingsManager;
import com.lantatix.scratch.base.BaseFragment;
import com.meldeno.base.adapter.BaseQuickAdapter;
import com.meldeno.ad.bean.AdConfig;
import com.meldeno.withdrawal.ui.PartExchangeActivity;
import com.lantatix.scratch.bean.ScratchIndexBean;
import app.core.router.Router;
import com.meldeno.view.dialog.CommonDialog;
import app.core.common.widget.SpaceItemDecoration;
import com.meldeno.view.widget.CustomTitleView;
import com.lantatix.scratch.contract.scratch.ScratchIndexView;
import com.lantatix.scratch.presenter.ScratchIndexPresenter;
import app.core.util.DisplayUtils;
import com.lantatix.scratch.utils.Logger;
import app.core.util.SharedPrefs;
import app.core.util.ToastUtils;

import java.util.List;

import rx.functions.Action1;

/**
 * 功能：刮刮乐首页卡片列表
 */
public class ScratchIndexFragment extends BaseFragment<ScratchIndexPresenter> implements ScratchIndexView {

    private ScratchCardAdapter adapter;
    private CountDownTimer countDownTimer;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout refreshLayout;
    private TextView scratchTimeCounter;
    /**
     * Read from the fragment arguments in onCreate; decides whether the title bar shows its back
     * button.
     */
    private boolean showBack;
    private LinearLayout emptyTimesLayout;
    /**
     * Stays null until the first successful load; while it is null, a tapped card opens without
     * any video ad.
     */
    private AdConfig adConfig;
    /**
     * True only when the server's look_video_ad value is exactly "1"; it decides whether a tap may
     * show the video dialog.
     */
    private boolean hasVideoAd = false;
    /**
     * Set by the first successful load so that onVisible does not reload again; onResume still
     * reloads on its own.
     */
    private boolean isInit = false;
    /**
     * Kept by onVisible and onInvisible and reported to the ad callbacks through isShowing.
     */
    private boolean visible = false;

    /**
     * Taken from the latest load; it feeds both the notice bar and the one-time tips dialog.
     */
    private ScratchIndexBean.PopupBean popupBean;
    /**
     * While true, showScratchTips returns at once. It is reset when the insert ad fails or is
     * dismissed.
     */
    private boolean insertAdLoading = false;


    /**
     * The flag goes into the arguments Bundle rather than a field so that it is kept when the
     * system recreates the fragment; onCreate reads it back.
     */
    public static ScratchIndexFragment newInstance(boolean showBack) {
        ScratchIndexFragment fragment = new ScratchIndexFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_back", showBack);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            showBack = getArguments().getBoolean("show_back");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created here, not in onCreate, so mPresenter is null until the view
        // exists.
        mPresenter = new ScratchIndexPresenter();
        mPresenter.attachView(this);
    }

    @Override
    protected void initViews() {
        CustomTitleView titleView = (CustomTitleView) findViewById(R.id.title_view);
        titleView.setOnTitleClickListener(new CustomTitleView.OnTitleClickListener() {
            @Override
            public void onLeftClick(View v) {
                super.onLeftClick(v);
                // Back only works when the host is ScratchIndexActivity; in any other host the
                // click does nothing beyond the default handling.
                if (getActivity() != null && getActivity() instanceof ScratchIndexActivity) {
                    getActivity().onBackPressed();
                }
            }

            @Override
            public void onRightClick(View v) {
                super.onRightClick(v);
                Router.startActivity(PartExchangeActivity.class.getName());
            }
        });
        titleView.setBackVisibility(showBack ? View.VISIBLE : View.GONE);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.app_style));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh passes false: its spinner already shows, so no progress
                // dialog.
                mPresenter.loadData(false);
            }
        });

        LinearLayout scratchCountLayout = (LinearLayout) findViewById(R.id.scratch_count_layout);
        // The count overlay sits 45.5% of the way down a header image scaled to a 375:334 ratio.
        // For a screen 1080 wide: 1080*334/375 = 961 by integer division, then 961*0.455 = 437 px
        // top margin.
        int imgHeight = DisplayUtils.getScreenWidth() * 334 / 375;
        int top = (int) (imgHeight * 0.455);
        ConstraintLayout.LayoutParams countLayoutParams = (ConstraintLayout.LayoutParams) scratchCountLayout.getLayoutParams();
        countLayoutParams.topMargin = top;

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(
                getActivity(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dp2px(16)));
        mRecyclerView.setHasFixedSize(true);

        // The adapter starts with no data; showScratchIndex fills it through setNewData.
        adapter = new ScratchCardAdapter(null);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The card bean is read from the clicked view's tag, so a view without a tag is
                // ignored. With no adConfig the card opens with mode "0" and an empty ticket;
                // otherwise it goes through startScratch, with the video dialog first unless the
                // user opted out.
                if (view.getTag() != null) {
                    final ScratchIndexBean.CardListBean bean = (ScratchIndexBean.CardListBean) view.getTag();
                    if (bean != null) {
                        if (adConfig != null) {
                            if (hasVideoAd) {
                                if (!SharedPrefs.getInstance().getBoolean("not_show_scratch_video_dialog", false)) {
                                    showVideoDialog(bean.getCode());
                                } else {
                                    startScratch(bean.getCode());
                                }
                            } else {
                                startScratch(bean.getCode());
                            }
                        } else {
                            ScratchActivity.startScratchActivity(bean.getCode(), "0", "");
                        }
                    }
                }
            }
        });
        mRecyclerView.setAdapter(adapter);

        emptyTimesLayout = (LinearLayout) findViewById(R.id.empty_times);
        scratchTimeCounter = (TextView) findViewById(R.id.scratch_time_counter);

        // The empty-state block is stretched to fill the screen below the count overlay, minus a
        // 252dp bottom area, but only when that is taller than 268dp; otherwise it keeps the
        // height from its layout.
        int marginBottom = DisplayUtils.dp2px(252);
        int emptyHeight = DisplayUtils.getScreenHeight() - top - marginBottom;
        if (emptyHeight > DisplayUtils.dp2px(268)) {
            ViewGroup.LayoutParams lp = emptyTimesLayout.getLayoutParams();
            lp.height = emptyHeight;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a fragment that is visible to the user reloads on resume, with a progress dialog.
        if (getUserVisibleHint() && mPresenter != null) {
            mPresenter.loadData(true);
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        visible = false;
    }

    @Override
    public void onVisible() {
        super.onVisible();
        visible = true;
        // The first load may come from here when the fragment is shown after it was resumed;
        // isResumed stops this from racing ahead of onResume.
        if (mPresenter != null && !isInit && isResumed()) {
            mPresenter.loadData(true);
        }
        if (mPresenter != null) {
            loadInsertAd();
        }

        // The pending flag is cleared before loading so that one pending request yields one return
        // ad. It is skipped while an insert ad is loading, so two pop-up ads are not stacked.
        if (AdManagerHolder.getInstance().isReturnAdPending()) {
            AdManagerHolder.getInstance().setReturnAdPending(false);
            if (!insertAdLoading) {
                AdManagerHolder.getInstance().loadReturnAd(getActivity(), new AdCallback() {
                    @Override
                    public void onError(int code, String message) {

                    }

                    @Override
                    public void onAdLoaded(List<TTNativeExpressAd> datas) {
                        super.onAdLoaded(datas);
                        // Shown only if the fragment is still visible when the ad arrives; the
                        // callback itself goes to the holder so it can query isShowing and
                        // getActivity.
                        if (getUserVisibleHint()) {
                            AdManagerHolder.getInstance().showInsertAd(getActivity(), this, 2);
                        }
                    }

                    @Override
                    public boolean isShowing() {
                        return visible;
                    }

                    @Override
                    public void onAdDismiss() {
                        AdManagerHolder.getInstance().releaseInsertAd();
                    }

                    @Override
                    public void onAdShow(View view) {
                        // Once shown, the return ad is dropped and turned off, so it does not
                        // appear again.
                        AdManagerHolder.getInstance().setReturnAd(null);
                        AdManagerHolder.getInstance().setReturnAdEnabled(false);
                    }

                    @Override
                    public Activity getActivity() {
                        return ScratchIndexFragment.this.getActivity();
                    }
                });

            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sc_fragment_scratch_index;
    }


    /**
     * insertAdLoading is raised only when an insert ad has not been shown yet, screen ads are on
     * and an insert ad id is set. It is cleared again by onError or onAdDismiss.
     */
    private void loadInsertAd() {
        if (!AdManagerHolder.getInstance().isInsertAdShown() && AdManagerHolder.getInstance().isScreenAdShow()
                && !TextUtils.isEmpty(AdSettingsManager.getInstance().getInsertAdId())) {
            insertAdLoading = true;
        }
        AdManagerHolder.getInstance().loadInsertAd(getActivity(), new AdCallback() {
            @Override
            public void onError(int code, String message) {
                insertAdLoading = false;
            }

            @Override
            public void onAdLoaded(List<TTNativeExpressAd> datas) {
                super.onAdLoaded(datas);
                if (getUserVisibleHint()) {
                    AdManagerHolder.getInstance().showInsertAd(getActivity(), this, 1);
                }
            }

            @Override
            public void onAdDismiss() {
                insertAdLoading = false;
                // Dismissing the ad releases the hold on the tips dialog and retries it straight
                // away.
                showScratchTips();
                AdManagerHolder.getInstance().releaseInsertAd();
            }

            @Override
            public void onAdShow(View view) {
                Logger.i("InsertAdManager", " onAdShow ");
                // Marking the ad as shown makes the next loadInsertAd leave insertAdLoading false,
                // so the tips are no longer held back.
                AdManagerHolder.getInstance().setInsertAdShown(true);
            }

            @Override
            public Activity getActivity() {
                return ScratchIndexFragment.this.getActivity();
            }

            @Override
            public boolean isShowing() {
                return visible;
            }

        });

    }


    @Override
    protected void onRefresh() {
        super.onRefresh();
        // The base class's refresh path reloads with a progress dialog, unlike the swipe gesture.
        mPresenter.loadData(true);
    }

    @Override
    public void complete() {

    }

    @Override
    public void showLoadingView() {
        showProgressDialog("加载中，请稍后...");
    }

    @Override
    public void showScratchIndex(ScratchIndexBean bean) {
        // Dialog, error view and swipe spinner are all cleared first, whichever trigger started
        // the load.
        closeProgressDialog();
        hideErrorView();
        isInit = true;
        refreshLayout.setRefreshing(false);

        hasVideoAd = !TextUtils.isEmpty(bean.getLook_video_ad()) && "1".equals(bean.getLook_video_ad());
        adConfig = bean.getAd_type_config();
        // The rewarded video is preloaded as soon as the server turns it on, so a tap does not
        // wait for it.
        if (hasVideoAd && !AdLoader.getInstance().isVideoAdLoaded()) {
            AdManager.getInstance().preloadVideoAd(AdSettingsManager.getInstance().getVideoAdId());
        }

        popupBean = bean.getPopup();

        // The screen-ad flags must be stored before loadInsertAd, which reads isScreenAdShow to
        // decide whether to raise insertAdLoading.
        AdManagerHolder.getInstance().setScreenAdShow("1".equals(bean.getScreen_ad_show()));
        AdManagerHolder.getInstance().setScreenAdConfig(bean.getScreen_ad_config());

        loadInsertAd();

        // After loadInsertAd, so a loading insert ad holds the tips back until it is closed.
        showScratchTips();

        TextView exchangeCard = (TextView) findViewById(R.id.scratch_cash_card);
        TextView cardCount = (TextView) findViewById(R.id.scratch_card_count);
        exchangeCard.setText(bean.getExchange_coupon());
        cardCount.setText(bean.getCard_num());

        if (popupBean != null && !TextUtils.isEmpty(popupBean.getIntro())) {
            findViewById(R.id.scratch_notice_layout).setVisibility(View.VISIBLE);
            TextView notice = (TextView) findViewById(R.id.scratch_notice_txt);
            notice.setText(Html.fromHtml(popupBean.getIntro()));
        } else {
            findViewById(R.id.scratch_notice_layout).setVisibility(View.GONE);
        }

        // A non-empty card list shows the list and returns early, so the countdown and timer text
        // below apply only to the empty state.
        if (bean.getMy_card() != null) {
            List<ScratchIndexBean.CardListBean> cardList = bean.getMy_card().getCard_list();
            if (cardList != null && cardList.size() > 0) {
                mRecyclerView.setVisibility(View.VISIBLE);
                emptyTimesLayout.setVisibility(View.GONE);
                adapter.setNewData(cardList);
                return;
            }
        }


        mRecyclerView.setVisibility(View.GONE);
        emptyTimesLayout.setVisibility(View.VISIBLE);
        String countDown = bean.getCount_down();

        // count_down is a number of seconds. Empty or non-numeric text leaves 0, so no timer
        // starts and a manual-refresh prompt is shown instead; "3725" starts a timer of 1h 2m 5s.
        long seconds = 0;
        if (!TextUtils.isEmpty(countDown)) {
            try {
                seconds = Long.parseLong(countDown);
            } catch (NumberFormatException e) {
            }
        }
        if (seconds > 0) {
            startCountDown(seconds);
        } else {
            scratchTimeCounter.setText("请手动刷新");
        }

        TextView timerDesc = (TextView) findViewById(R.id.scratch_timer_desp);

        // Without a server description, a built-in HTML text is shown.
        if (!TextUtils.isEmpty(bean.getDescribe())) {
            timerDesc.setText(Html.fromHtml(bean.getDescribe()));
        } else {
            timerDesc.setText(Html.fromHtml("每天 <font color=\"#FF4E33\">00:00 12:00 17:00 20:00</font> 4个时段刷新卡片</br>每个时段都会有现金大奖卡片"));
        }
    }

    private void showScratchTips() {
        if (insertAdLoading) {
            return;
        }
        // The dialog needs popup is_show == "1", a non-empty intro and no stored
        // has_show_scratch_tips flag.
        if (popupBean != null && "1".equals(popupBean.getIs_show()) && !SharedPrefs.getInstance().getBoolean("has_show_scratch_tips", false)) {
            final String intro = popupBean.getIntro();
            if (TextUtils.isEmpty(intro)) {
                return;
            }
            String title = popupBean.getTitle();
            if (TextUtils.isEmpty(title)) {
                title = "赚钱说明";
            }
            if (getActivity() != null && !getActivity().isFinishing()) {
                // The flag is saved before the dialog is shown, so the tips appear at most once
                // for as long as the preference is kept.
                SharedPrefs.getInstance().putBoolean("has_show_scratch_tips", true);
                final CommonDialog dialog = CommonDialog.create(getActivity());
                View contentView = LayoutInflater.from(getContext()).inflate(R.layout.sc_dialog_scratch_tips, null);
                ((TextView) contentView.findViewById(R.id.tv_title)).setText(title);

                TextView desc = contentView.findViewById(R.id.tv_desc);
                desc.setText(Html.fromHtml(intro));
                contentView.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setContentView(contentView);
                // The dialog can't be cancelled by back or an outside touch; only its button
                // closes it.
                dialog.setCancelableFlag(false);
                dialog.setCanceledOnTouchOutsideFlag(false);
                dialog.show();
            }
        }
    }

    private void showVideoDialog(final String code) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            final CommonDialog dialog = CommonDialog.create(getActivity());
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.sc_dialog_scratch_video, null);

            final TextView notShowTips = contentView.findViewById(R.id.not_show_tips);
            // The opt-out box starts checked, so confirming without touching it stops the dialog
            // from appearing for later taps.
            notShowTips.setSelected(true);
            notShowTips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (notShowTips.isSelected()) {
                        notShowTips.setSelected(false);
                    } else {
                        notShowTips.setSelected(true);
                    }
                }
            });
            contentView.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming starts the video at once and saves the opt-out only when the box
                    // is checked. Cancelling just closes the dialog and starts nothing.
                    startScratch(code);
                    if (notShowTips.isSelected()) {
                        SharedPrefs.getInstance().putBoolean("not_show_scratch_video_dialog", true);
                    }
                    dialog.dismiss();
                }
            });
            contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(contentView);
            dialog.setCancelableFlag(true);
            dialog.setCanceledOnTouchOutsideFlag(true);
            dialog.show();
        }
    }

    /**
     * Plays the rewarded video with the current adConfig. The scratch screen opens in mode "1"
     * only when the emitted ticket is non-empty; an empty ticket opens nothing.
     */
    private void startScratch(final String code) {
        AdManager.getInstance()
                .showVideoAd(adConfig, "刮刮乐", "1", "1")
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String ticket) {
                        if (!TextUtils.isEmpty(ticket)) {
                            ScratchActivity.startScratchActivity(code, "1", ticket);
                        }
                    }
                });
    }

    private void startCountDown(long seconds) {
        // Any running timer is cancelled first, so a reload never leaves two timers writing the
        // same label.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (seconds <= 0) {
            return;
        }
        countDownTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Splits the remaining time into h:m:s. For 3725000 ms: 3725 s, hours 1, minutes
                // (3725-3600)/60 = 2, seconds 5, shown as "01:02:05". Hours have no upper limit,
                // so 100 hours shows as "100".
                long seconds = millisUntilFinished / 1000;
                long hours = seconds / 3600;
                long minutes = (seconds - hours * 3600) / 60;
                long rSeconds = seconds - hours * 3600 - minutes * 60;
                scratchTimeCounter.setText(String.format("%s:%s:%s",
                        formatTwoDigits(hours),
                        formatTwoDigits(minutes),
                        formatTwoDigits(rSeconds)));
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the data is reloaded with a progress dialog so that the
                // new cards appear.
                mPresenter.loadData(true);
            }
        }.start();
    }

    /**
     * Pads single-character values with a leading zero: 7 becomes "07", while 12 stays "12".
     */
    private String formatTwoDigits(long t) {
        StringBuilder sb = new StringBuilder();
        sb.append(t);
        if (sb.length() > 1) {
            return sb.toString();
        }
        return "0" + sb.toString();
    }

    @Override
    public void showRequestError(int code, String message) {
        // Undoes every loading indicator that showScratchIndex would have cleared, then shows the
        // error view with the message.
        ToastUtils.show(message);
        closeProgressDialog();
        refreshLayout.setRefreshing(false);
        showErrorView(message);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the presenter makes the guarded load triggers in onResume and onVisible skip it
        // after the view is gone.
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter = null;
        }
        // The timer is cancelled so that onTick no longer writes to the destroyed view and
        // onFinish no longer calls the now-null presenter.
        if(countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer= null;
        }
    }
}

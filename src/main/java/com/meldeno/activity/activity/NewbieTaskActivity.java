/*
 * Shows the newbie trial task list from NewbiesTask5Presenter, plus a withdraw button whose action
 * depends on whether the server marks the tasks complete. Every resume, pull-to-refresh and retry
 * reloads the list. showResult fills the header, adapter and button, showTaskError handles
 * failures, and complete hides the progress dialog and refresh spinner. The source extra decides
 * where the back key goes.
 */
package com.meldeno.activity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldeno.R;
import com.meldeno.activity.bean.NewbiesTask5Bean;
import com.meldeno.activity.bean.NewbiesTaskBean;
import com.meldeno.base.BaseActivity;
import com.meldeno.base.adapter.BaseQuickAdapter;
import com.meldeno.index.ui.MainActivity;
import com.meldeno.withdrawal.ui.PartExchangeActivity;

import core.app.AppSession;
import core.app.activity.adapter.TaskAdapter;
import app.core.activity.contract.NewbiesTask5View;
import app.core.activity.presenter.NewbiesTask5Presenter;
import app.core.router.Router;
import core.app.common.stat.Tracker;
import app.core.util.ToastUtils;
import app.core.util.DisplayUtils;

public class NewbieTaskActivity extends BaseActivity implements NewbiesTask5View {

    /**
     * Its spinner is stopped in complete after each load.
     */
    public SwipeRefreshLayout refreshLayout;
    public TaskAdapter taskAdapter;
    public NewbiesTask5Presenter presenter;
    /**
     * From the source extra; NewbieHbActivity passes "newbie" when it opens this screen.
     */
    public String source;

    @Override
    public void initData() {
        Intent intent = getIntent();
        source = intent.getStringExtra("source");
    }

    @Override
    public void initViews() {
        ImageView backBtn = findViewById(R.id.iv_back_task_list);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        refreshLayout = findViewById(R.id.sfl_task_list);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorAccent));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads without the progress dialog; complete stops the spinner afterwards.
                presenter.loadTaskList();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.rv_task_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        taskAdapter = new TaskAdapter(null, R.layout.item_newbie_task_layout);
        recyclerView.setAdapter(taskAdapter);
        taskAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only item views whose tag holds a task bean react: the bean's jump_url is
                // opened, and the event number counts from 1, so position 0 logs XR_B1.
                if (view.getTag() != null) {
                    NewbiesTaskBean.ListBean bean = (NewbiesTaskBean.ListBean)view.getTag();
                    Router.open(bean.getJump_url());
                    Tracker.getInstance().onEvent("XR_B" + (position + 1));
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newbie_task_layout);

        presenter = new NewbiesTask5Presenter();
        presenter.attachView(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void onBackPressed() {
        // When coming from NewbieHbActivity, which finished itself, back opens MainActivity; any
        // other source gets the default back behaviour.
        if ("newbie".equals(source)){
            Router.startActivity(MainActivity.class.getName());
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes task status after the user returns from a task's
        // jump URL.
        showProgressDialog("数据获取中...", true);
        presenter.loadTaskList();
    }

    @Override
    public void showResult(NewbiesTaskBean result) {
        RelativeLayout taskLayout = findViewById(R.id.rl_task_list);
        taskLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Minimum height is the screen height less 262 dp; a 1920 px tall screen at density 3
        // gives 1920 - 786 = 1134 px.
        int minHeight = DisplayUtils.getScreenHeight() - DisplayUtils.dp2px(262);
        taskLayout.setMinimumHeight(minHeight);

        TextView title = findViewById(R.id.tv_task_title);
        TextView desc = findViewById(R.id.tv_task_desc);
        TextView button = findViewById(R.id.tv_task_all_complete);

        // With no demo task, the title, description and list keep their previous content.
        if (result.getDemo_task() != null) {
            title.setText(result.getDemo_task().getTitle_1());
            desc.setVisibility(View.VISIBLE);
            desc.setText(result.getDemo_task().getTitle_2());
            taskAdapter.setNewData(result.getDemo_task().getList());
        }

        button.setVisibility(View.VISIBLE);
        // "1" makes the button open PartExchangeActivity with source newbie; any other value turns
        // it into a reminder toast.
        if ("1".equals(result.getIs_complete())) {
            button.setText("立即提现");
            button.setBackgroundResource(R.drawable.shape_newbie_task_complete_bg);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Router.startActivity(PartExchangeActivity.class.getName(), "source", "newbie");
                }
            });
        } else {
            button.setText("完成试玩即可提现");
            button.setBackgroundResource(R.drawable.shape_newbie_task_not_complete_bg);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToastUtils.show("完成任意一个任务即可领取噢~");
                }
            });
        }
    }

    @Override
    public void showResult(NewbiesTask5Bean result) {

    }

    @Override
    public void showTaskError(int errorCode, String errorMsg) {
        // 6001 marks the session expired in AppSession and closes the screen; other codes show the
        // error view with the server message.
        if (6001 == errorCode){
            AppSession.getInstance().setExpired(true);
            finish();
        } else {
            showErrorView(R.drawable.error2, errorMsg);
        }
    }

    @Override
    public void showErrorView() {

    }

    @Override
    public void complete() {
        // Guarded so a load that ends after the activity began finishing does not touch its views;
        // it also stops the pull-to-refresh spinner.
        if (!isFinishing()){
            closeProgressDialog();
            showContentView();
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRetry() {
        // Shows the progress dialog again before reloading, as onResume does.
        super.onRetry();
        showProgressDialog("数据获取中...", true);
        presenter.loadTaskList();
    }
}

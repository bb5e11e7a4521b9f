/*
 * Shows the newcomer task list and reloads it on every resume, on loadData and on pull-to-refresh
 * through NewbiesTask5Presenter. The NewbiesTask5Bean result fills the title, a "(done/total)"
 * counter and the adapter, and complete clears the progress dialog, error view and spinner. Error
 * code 6001 closes the screen; other errors show an empty view with the message. Tapping a row
 * whose view carries a ListBean tag routes to its jump_url.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.meldeno.R;
import com.meldeno.activity.bean.NewbiesTask5Bean;
import com.meldeno.activity.bean.NewbiesTaskBean;
import com.meldeno.base.BaseActivity;
import com.meldeno.base.adapter.BaseQuickAdapter;

import app.core.activity.adapter.NewbiesTask5Adapter;
import app.core.activity.contract.NewbiesTask5View;
import app.core.activity.presenter.NewbiesTask5Presenter;
import app.core.router.Router;

/**
 * 新手任务
 */
public class NewbiesTask5Activity extends BaseActivity implements NewbiesTask5View {

    public NewbiesTask5Presenter presenter;
    /**
     * Assigned in initViews; the refresh callback and complete use it.
     */
    public SwipeRefreshLayout refreshLayout;
    /**
     * Created in initViews with no data; showResult replaces its rows.
     */
    public NewbiesTask5Adapter adapter;
    /**
     * Intent extra passed on to every page opened from a row.
     */
    public String source;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newbies_task_5);
        presenter = new NewbiesTask5Presenter();
        presenter.attachView(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the counter is refreshed each time the screen comes back
        // into view.
        showProgressDialog("数据获取中...", true);
        presenter.loadTasks();
    }

    @Override
    public void loadData() {
        super.loadData();
        showProgressDialog("数据获取中...", true);
        presenter.loadTasks();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != presenter) {
            presenter.detachView();
        }
    }

    @Override
    public void showErrorView() {

    }

    @Override
    public void showTaskError(int errorCode, String errorMsg) {
        // Error code 6001 closes the screen instead of showing an error view.
        if (6001 == errorCode) {
            finish();
        } else {
            showErrorView(R.drawable.simple_empty, errorMsg);
        }
    }

    @Override
    public void showResult(NewbiesTaskBean data) {

    }

    @Override
    public void showResult(NewbiesTask5Bean data) {
        TextView tvTitle = findViewById(R.id.txt_title);
        TextView tvStepCount = findViewById(R.id.txt_step_count);
        tvTitle.setText(data.getTitle());
        tvStepCount.setVisibility(View.VISIBLE);
        // Example: 2 of 5 tasks done shows "(2/5)".
        tvStepCount.setText(String.format("(%s/%s)", data.getComplete_num(), data.getNum()));
        // A null list keeps the rows from the previous load.
        if (null != data.getList()) {
            adapter.setNewData(data.getList());
        }

    }

    @Override
    public void complete() {
        // Skips the view cleanup once finish has been called, for example after error 6001.
        if (!isFinishing()) {
            closeProgressDialog();
            hideErrorView();
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void initData() {
        source = getIntent().getStringExtra("source");
    }

    @Override
    public void initViews() {
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorAccent));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh shows no progress dialog; complete stops the spinner.
                presenter.loadTasks();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new NewbiesTask5Adapter(null, R.layout.newbies_task_1_item);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows without a view tag ignore taps. The tag is cast to a ListBean, and the
                // routed intent gets the screen's source and show_success "1".
                if (null != view.getTag()) {
                    Intent intent = Router.createIntent(((NewbiesTask5Bean.ListBean) view.getTag()).getJump_url());
                    intent.putExtra("source", source);
                    intent.putExtra("show_success", "1");
                    Router.startActivity(intent);
                }
            }
        });
    }

}

/*
 * Shows the withdrawal records of one data type, which arrives as an intent extra that
 * startActivity packs. initData calls loadData, which shows a progress dialog and asks
 * WithdrawRepository for the records. On success it rebuilds the list as plain TextViews; on
 * failure it shows the error view with the exception's message. Each row is either a grey group
 * header or a two-line record.
 */
package com.meldeno.withdrawal.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldeno.R;
import com.meldeno.base.BaseActivity;
import com.meldeno.view.widget.CustomTitleView;
import com.meldeno.withdrawal.bean.ExchangeRecordBean;

import app.core.router.Router;
import app.core.util.DisplayUtils;
import app.core.withdraw.repository.WithdrawRepository;
import rx.functions.Action1;

/** Withdrawal records of one data type: group headers (item type 1) and record rows. */
public class ExchangeRecordActivity extends BaseActivity {

    /**
     * Item type that marks a group header; any other value is drawn as a record row.
     */
    private static final int TYPE_GROUP = 1;

    public static void startActivity(String dataType) {
        Intent intent = Router.createIntent(ExchangeRecordActivity.class.getName());
        // loadData reads this same key; an intent started without this helper yields a null type.
        intent.putExtra("data_type", dataType);
        Router.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_record);
    }

    @Override
    public void initViews() {
        CustomTitleView titleView = findViewById(R.id.title_view);
        titleView.setOnTitleClickListener(new CustomTitleView.OnTitleClickListener() {
            @Override
            public void onLeftClick(View view) {
                super.onLeftClick(view);
                onBackPressed();
            }
        });
    }

    @Override
    public void initData() {
        loadData();
    }

    @Override
    public void loadData() {
        // Both the success and the error callback close this dialog, so every finished request
        // clears it.
        showProgressDialog("记录获取中...");
        WithdrawRepository.getInstance().requestRecords(getIntent().getStringExtra("data_type")).subscribe(new Action1<ExchangeRecordBean>() {
            @Override
            public void call(ExchangeRecordBean bean) {
                closeProgressDialog();
                hideErrorView();
                showRecords(bean);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                closeProgressDialog();
                showErrorView(R.drawable.error2, e.getMessage());
            }
        });
    }

    private void showRecords(ExchangeRecordBean bean) {
        LinearLayout listLayout = findViewById(R.id.record_list_layout);
        // Clearing first lets loadData run again, for example after an error, without stacking
        // rows from an earlier answer.
        listLayout.removeAllViews();
        // A null list and an empty list both count as empty: the empty text shows and no rows are
        // built.
        boolean empty = bean.getList() == null || bean.getList().isEmpty();
        findViewById(R.id.record_empty_text).setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) {
            return;
        }
        // One padding of 12 dp, converted to pixels once and shared by every row.
        int padding = DisplayUtils.dp2px(12);
        for (ExchangeRecordBean.ListBean item : bean.getList()) {
            TextView row = new TextView(this);
            row.setPadding(padding, padding, padding, padding);
            if (item.getItemType() == TYPE_GROUP) {
                row.setText(item.getGroup());
                row.setBackgroundColor(Color.parseColor("#F2F2F2"));
            } else {
                // The amount and status go on the first line and the date and account on the
                // second; a null reference value appears as the word null.
                row.setText(item.getAmount() + "  " + item.getStatus() + "\n" + item.getDate() + "  " + item.getAccount());
            }
            listLayout.addView(row);
        }
    }
}

package app.core.activity.adapter;

import com.meldeno.activity.bean.NewbiesTask5Bean;
import com.meldeno.base.adapter.BaseQuickAdapter;
import com.meldeno.base.adapter.BaseViewHolder;

import core.app.activity.adapter.TaskAdapter;

import java.util.List;

/**
 * Rows of the five-step newbie task list (NewbiesTask5Activity).
 */
public class NewbiesTask5Adapter extends BaseQuickAdapter<NewbiesTask5Bean.ListBean> {

    public NewbiesTask5Adapter(List<NewbiesTask5Bean.ListBean> data, int layoutResId) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, NewbiesTask5Bean.ListBean item) {
        TaskAdapter.bindRow(holder, item);
    }
}

/*
 * Binds newbie task rows with a layout the caller chooses. All binding goes through the static
 * bindRow, so any list whose rows carry the same view ids can reuse it. A row shows the title, the
 * description and a state label whose text and colour depend on whether the task is complete.
 */
package core.app.activity.adapter;

import android.widget.TextView;

import com.meldeno.R;
import com.meldeno.activity.bean.NewbiesTaskBean;
import com.meldeno.base.adapter.BaseQuickAdapter;
import com.meldeno.base.adapter.BaseViewHolder;

import java.util.List;

/**
 * Rows of the newbie task list (NewbieTaskActivity).
 */
public class TaskAdapter extends BaseQuickAdapter<NewbiesTaskBean.ListBean> {

    /**
     * Any layout passed here must contain the three view ids that bindRow looks up.
     */
    public TaskAdapter(List<NewbiesTaskBean.ListBean> data, int layoutResId) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, NewbiesTaskBean.ListBean item) {
        bindRow(holder, item);
    }

    /** One task row: title, desc and its done state (also the steps list's rows). */
    public static void bindRow(BaseViewHolder holder, NewbiesTaskBean.ListBean item) {
        ((TextView) holder.getView(R.id.tv_task_item_title)).setText(item.getTitle());
        ((TextView) holder.getView(R.id.tv_task_item_desc)).setText(item.getDesc());
        // Only the exact string "1" means complete; null, "0" or any other value shows 去完成 in
        // orange-red instead of the grey 已完成.
        boolean done = "1".equals(item.getIs_complete());
        TextView state = holder.getView(R.id.tv_task_item_state);
        state.setText(done ? "已完成" : "去完成");
        state.setTextColor(done ? 0xFF999999 : 0xFFFF4E33);
    }
}

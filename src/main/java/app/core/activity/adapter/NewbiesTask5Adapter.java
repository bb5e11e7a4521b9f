package app.core.activity.adapter;

import android.widget.TextView;

import com.meldeno.R;
import com.meldeno.activity.bean.NewbiesTask5Bean;
import com.meldeno.base.adapter.BaseQuickAdapter;
import com.meldeno.base.adapter.BaseViewHolder;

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
        ((TextView) holder.getView(R.id.tv_task_item_title)).setText(item.getTitle());
        ((TextView) holder.getView(R.id.tv_task_item_desc)).setText(item.getDesc());
        boolean done = "1".equals(item.getIs_complete());
        TextView state = holder.getView(R.id.tv_task_item_state);
        state.setText(done ? "已完成" : "去完成");
        state.setTextColor(done ? 0xFF999999 : 0xFFFF4E33);
    }
}

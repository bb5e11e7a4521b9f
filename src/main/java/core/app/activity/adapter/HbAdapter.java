/*
 * Binds each NewbiesHbBean to one row of item_newbie_hb_layout. convert, the base adapter's
 * per-row hook, sets the avatar from a drawable resource id and fills in the name and time texts.
 */
package core.app.activity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.meldeno.R;
import com.meldeno.activity.bean.NewbiesHbBean;
import com.meldeno.base.adapter.BaseQuickAdapter;
import com.meldeno.base.adapter.BaseViewHolder;

import java.util.List;

/**
 * Records of users who received the newbie red packet (NewbieHbActivity).
 */
public class HbAdapter extends BaseQuickAdapter<NewbiesHbBean> {

    /**
     * Every row uses the same fixed layout; the list passed in becomes the adapter's data.
     */
    public HbAdapter(List<NewbiesHbBean> data) {
        super(R.layout.item_newbie_hb_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, NewbiesHbBean item) {
        ((ImageView) holder.getView(R.id.iv_hb_avatar)).setImageResource(item.getAvatar());
        ((TextView) holder.getView(R.id.tv_hb_name)).setText(item.getName());
        ((TextView) holder.getView(R.id.tv_hb_time)).setText(item.getTime());
    }
}

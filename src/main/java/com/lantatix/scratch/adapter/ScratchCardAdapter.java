/*
 * Binds each card of the scratch page's card list to a row of the sc_item_scratch_card layout,
 * setting only the card's title text.
 */
package com.lantatix.scratch.adapter;

import android.widget.TextView;

import com.lantatix.scratch.R;
import com.lantatix.scratch.bean.ScratchIndexBean;
import com.meldeno.base.adapter.BaseQuickAdapter;
import com.meldeno.base.adapter.BaseViewHolder;

import java.util.List;

/** The user's scratch cards, one title per row. */
public class ScratchCardAdapter extends BaseQuickAdapter<ScratchIndexBean.CardListBean> {

    public ScratchCardAdapter(List<ScratchIndexBean.CardListBean> data) {
        super(R.layout.sc_item_scratch_card, data);
    }

    /**
     * A null title leaves the row's text empty.
     */
    @Override
    protected void convert(BaseViewHolder holder, ScratchIndexBean.CardListBean item) {
        ((TextView) holder.getView(R.id.card_title)).setText(item.getTitle());
    }
}

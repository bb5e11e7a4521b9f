/*
 * ViewHolder whose getView finds a child of the row by id, typed to whatever view class the caller
 * assigns it to.
 */
package com.meldeno.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public <V extends View> V getView(int id) {
        return itemView.findViewById(id);
    }
}

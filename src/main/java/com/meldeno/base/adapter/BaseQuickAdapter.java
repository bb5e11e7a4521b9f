/*
 * Adapter base: the base inflates mLayoutResId for each new holder and tags each row with its item
 * on bind. Subclasses fill the row in convert. Row clicks are relayed with the holder's current
 * position. A null list is replaced by an empty one, so getItemCount and binding never see null.
 */
package com.meldeno.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * One row layout per adapter. Each row's item view carries its bean as tag, so click listeners
 * read the bean from the view.
 */
public abstract class BaseQuickAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /** Subclasses using the (data) constructor set their row layout here. */
    protected int mLayoutResId;
    protected List<T> mData;
    private OnItemClickListener onItemClickListener;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        // The given list is kept by reference, not copied.
        mData = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(List<T> data) {
        // Leaves the layout id 0. The subclass must set mLayoutResId before the first row is
        // created.
        this(0, data);
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        // Rebinds every row, since no finer change information is available.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    protected abstract void convert(BaseViewHolder holder, T item);

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false);
        final BaseViewHolder holder = new BaseViewHolder(view);
        // The listener is attached once per holder, not on each bind, so recycled rows keep a
        // single listener.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it follows moves. NO_POSITION, for a row
                // being removed or not yet laid out, is ignored.
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                }
            }
        });
        return holder;
    }

    // Payload binds (notifyItemChanged(pos, payload)) also end here through RecyclerView.
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        T item = mData.get(position);
        // The tag is set before convert, so the item is on the view whenever a click arrives.
        holder.itemView.setTag(item);
        convert(holder, item);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }
}

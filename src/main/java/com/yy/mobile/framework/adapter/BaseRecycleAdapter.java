/*
 * Holds a list and an item-click listener for a RecyclerView. The row count follows the list, and
 * binding hands only the position to the holder. Replacing the list through setData redraws every
 * row.
 */
package com.yy.mobile.framework.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * RecyclerView adapter over a list; subclasses create the rows, each row fills itself.
 */
public abstract class BaseRecycleAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected Context mContext;
    public List<T> data;
    protected OnItemClickLitener mOnItemClickLitener;

    public BaseRecycleAdapter(Context context, List<T> data) {
        this.mContext = context;
        this.data = data;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The holder gets only the position, so what a row shows is decided in the holder's
        // subclass.
        holder.initializeData(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows.
        return data == null ? 0 : data.size();
    }

    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickLitener(OnItemClickLitener listener) {
        this.mOnItemClickLitener = listener;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, Object item);
    }
}

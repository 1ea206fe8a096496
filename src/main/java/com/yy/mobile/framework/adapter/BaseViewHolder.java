package com.yy.mobile.framework.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row of a BaseRecycleAdapter; it fills itself for a position.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void initializeData(int position);
}

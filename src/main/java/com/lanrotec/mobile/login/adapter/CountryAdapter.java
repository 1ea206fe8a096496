/*
 * Shows the country list as two row kinds: letter headers and country rows. Headers are not
 * clickable. A country row passes its item to the base adapter's item click listener. The adapter
 * can also find the first row for a given letter, for jumping by letter index.
 */
package com.lanrotec.mobile.login.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrotec.mobile.login.R;
import com.lanrotec.mobile.login.country.CountryItemViewHolder;
import com.lanrotec.mobile.login.country.TitleViewHolder;
import com.lanrotec.mobile.login.utils.CountryHelper;
import com.yy.mobile.framework.adapter.BaseRecycleAdapter;
import com.yy.mobile.framework.adapter.BaseViewHolder;

import java.util.List;

public class CountryAdapter extends BaseRecycleAdapter<CountryHelper.CountryInfo> {

    public CountryAdapter(Context context, List<CountryHelper.CountryInfo> result) {
        super(context, result);
    }

    @Override
    public int  getItemViewType(int position){
        CountryHelper.CountryInfo o = data.get(position);
        if (o.isIndex) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder,  final int position) {
        holder.initializeData(position);
        switch (getItemViewType(position)) {
            case 1:
                //title type
                holder.itemView.setOnClickListener(null);
                break;
            case 2:
                //content type
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Uses the position captured at bind time to look up the clicked
                        // CountryInfo.
                        mOnItemClickLitener.onItemClick(view, (CountryHelper.CountryInfo) data.get(position));
                    }
                });
                break;
            default:
                holder.itemView.setOnClickListener(null);
                break;
        }
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        BaseViewHolder baseViewHolder = null;
        switch (viewType) {
            case 1:
                baseViewHolder = new TitleViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.login_item_selectcounty_title, viewGroup, false), this);
                break;
            case 2:
                baseViewHolder = new CountryItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.login_item_selectcountry_data, viewGroup, false), this);
                break;
            // Unknown types fall back to the header layout, so a holder is always returned.
            default:
                baseViewHolder = new TitleViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.login_item_selectcounty_title, viewGroup, false), this);
                break;
        }
        return baseViewHolder;
    }

    /**
     * Scans from the top and returns the first row whose English name starts with the letter. The
     * first letter is upper-cased but the argument is not, so only an upper-case single letter can
     * match. Header rows come before their countries, so the match is usually the header itself;
     * for data [header "C", Cambodia], "C" gives 0. Returns -1 if nothing matches.
     */
    public int getPositionForLetter(String letter) {
        int size = data.size();
        for( int i=0; i < size; i++) {
            if (TextUtils.equals(data.get(i).englishName.toUpperCase().substring(0, 1), letter)) {
                return i;
            }
        }
        return -1;
    }
}

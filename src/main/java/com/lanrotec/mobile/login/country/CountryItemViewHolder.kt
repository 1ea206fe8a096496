/*
 * Binds one country row of a CountryAdapter list. The row shows the entry's English name and its
 * dialing code with a leading plus sign. Only the adapter's last row hides its divider.
 */
package com.lanrotec.mobile.login.country

import android.view.View
import android.widget.TextView
import com.lanrotec.mobile.login.R
import com.lanrotec.mobile.login.adapter.CountryAdapter
import com.lanrotec.mobile.login.utils.CountryHelper
import com.yy.mobile.framework.adapter.BaseViewHolder

class CountryItemViewHolder(itemView: View, private val mAdapter: CountryAdapter) : BaseViewHolder(itemView) {
  override fun initializeData(position: Int) {
    // The cast assumes the adapter gives this holder only positions whose data entry is a
    // CountryInfo.
    val info = mAdapter.data[position] as CountryHelper.CountryInfo

    val countryName = itemView.findViewById<TextView>(R.id.tv_country)
    countryName.text = info.englishName

    val regionCode = itemView.findViewById<TextView>(R.id.tv_regioncode)
    regionCode.text = "+" + info.numberCode

    // Both branches set visibility because holders are recycled, and a row that was once last
    // would otherwise keep a hidden divider. With 10 entries, only position 9 hides it.
    if (position == mAdapter.data.size - 1) {
      val divider = itemView.findViewById<View>(R.id.divider)
      divider.visibility = View.GONE
    } else {
      val divider = itemView.findViewById<View>(R.id.divider)
      divider.visibility = View.VISIBLE
    }
  }
}

/*
 * Binds a section title row in the country list, reading the CountryInfo entry at that position
 * and showing its English name as the header text.
 */
package com.lanrotec.mobile.login.country

import android.view.View
import android.widget.TextView
import com.lanrotec.mobile.login.R
import com.lanrotec.mobile.login.adapter.CountryAdapter
import com.lanrotec.mobile.login.utils.CountryHelper
import com.yy.mobile.framework.adapter.BaseViewHolder

class TitleViewHolder(itemView: View, private val mAdapter: CountryAdapter) : BaseViewHolder(itemView) {
    override fun initializeData(position: Int) {
        val title = itemView.findViewById<TextView>(R.id.title)
        title.text = (mAdapter.data[position] as CountryHelper.CountryInfo).englishName
    }
}

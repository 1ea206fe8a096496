/*
 * Serves pages from a caller-supplied fragment list: position n yields element n and the page
 * count is the list's size, so a position past the end throws.
 */
package com.lanrotec.mobile.home.fragments

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class HomeViewPagerAdapter(
    private val fragmentManager: FragmentManager,
    private val fragmentList: ArrayList<Fragment>
) : FragmentPagerAdapter(fragmentManager) {
    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

}

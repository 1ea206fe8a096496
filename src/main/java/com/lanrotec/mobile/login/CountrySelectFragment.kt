/*
 * Shows a scrollable country list for the host activity and hands the chosen country back to it as
 * an activity result. The view is inflated in onCreateView and wired up in onActivityCreated. The
 * adapter starts from whatever CountryHelper already holds, and a letter side bar scrolls the list
 * to the first matching entry. Choosing a row sets RESULT_OK with the country's English name,
 * number code and code, then finishes. When CountryHelper has no countries yet, they are loaded
 * off the main thread and the adapter is refilled on the UI thread.
 */
package com.lanrotec.mobile.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanrotec.mobile.framework.util.ToastUtils
import com.lanrotec.mobile.login.adapter.CountryAdapter
import com.lanrotec.mobile.login.utils.CountryHelper
import com.lanrotec.mobile.login.view.SideBar
import com.yy.mobile.framework.adapter.BaseRecycleAdapter
import com.yy.mobile.framework.platform.basecomponent.BaseFragment
import tv.athena.util.taskexecutor.TaskBuilder

class CountrySelectFragment : BaseFragment() {

    companion object {
        @JvmStatic
        fun newInstance(args: Bundle?): CountrySelectFragment {
            val fragment = CountrySelectFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var mAdapter: CountryAdapter
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_country_select, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // view is non-null here because onCreateView always returns the inflated layout, which
        // must contain the cancel, recyclerView and sideBar views.
        val cancel = view!!.findViewById<TextView>(R.id.cancel)
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recyclerView)
        val sideBar = view!!.findViewById<SideBar>(R.id.sideBar)
        // Finishing without setResult leaves the activity's result unchanged, which by default is
        // RESULT_CANCELED.
        cancel.setOnClickListener { activity?.finish() }

        mAdapter = CountryAdapter(activity, CountryHelper.getCountries())
        mAdapter.setOnItemClickLitener(object : BaseRecycleAdapter.OnItemClickLitener {
            override fun onItemClick(view: View, data: Any?) {
                // The cast assumes the adapter passes CountryInfo items; any other type throws
                // ClassCastException.
                selectCountry(view, data as CountryHelper.CountryInfo)
            }

            private fun selectCountry(view: View, data: CountryHelper.CountryInfo) {
                val intent = Intent()
                // The caller reads the choice back by these exact three keys.
                intent.putExtra("KEY_COUNTRY_NAME", data.englishName)
                intent.putExtra("KEY_REGION_CODE", data.numberCode)
                intent.putExtra("KEY_COUNTRY_CODE", data.code)
                activity?.setResult(Activity.RESULT_OK, intent)
                activity?.finish()
            }
        })
        recyclerView.layoutManager =
            LinearLayoutManager(activity)

        recyclerView.adapter = mAdapter

        sideBar
            .setOnTouchingLetterChangedListener(object : SideBar.OnTouchingLetterChangedListener {
                override fun onTouchingLetterChanged(s: String) {
                    val position = mAdapter.getPositionForLetter(s)
                    // getPositionForLetter returns -1 when no entry matches the letter, and in
                    // that case the list stays where it is.
                    if (position != -1) {
                        recyclerView.scrollToPosition(position)
                    }
                }
            })
        // The adapter above was given the current, possibly empty, list. It is therefore refreshed
        // once this background load finishes.
        if (!CountryHelper.hasCountries()) {
            TaskBuilder(
                {
                    CountryHelper.loadCountries()
                }
            )
                .setResponseContext(TaskBuilder.uiContext)
                .setTaskContext(TaskBuilder.commonPool)
                .onResponse {
                    // it is the Boolean from loadCountries: true refills the adapter, false shows
                    // a toast and leaves the list unchanged, and null would throw.
                    if (it!!) {
                        mAdapter.setData(CountryHelper.getCountries())
                    } else {
                        ToastUtils.showToastText("Load Fail")
                    }
                }
                .execute()
        }
    }

}

/*
 * Base fragment that stays registered with the event bus from creation to destruction, runs
 * subclass setup hooks once its view exists, and sets the status bar color when the view is
 * created and visible. Views fetched through findView are cached by id until the view is
 * destroyed.
 */
package com.lanrotec.mobile.home.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.lanrotec.mobile.framework.util.AppUtils
import com.yy.mobile.framework.util.LeakCanaryUtils

open class BaseFragment: Fragment(){
    private var isViewCreated = false
    private var isUserVisible = false
    private var position: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Unregistered only in onDestroy, so events still arrive while the view is destroyed.
        tv.athena.core.event.EventBus.register(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewCreated = true
        // Covers a fragment marked visible before its view existed; setUserVisibleHint covers the
        // reverse order.
        lazyLoad()
        initView()
        initData()
        initListener()
        initObserver()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        isUserVisible = isVisibleToUser
        if (isUserVisible){
            lazyLoad()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        tv.athena.core.event.EventBus.unregister(this)
        LeakCanaryUtils.watch(this)
    }

    fun setPosition(position: Int) {
        this.position = position
    }

    // Runs only once the view exists and the fragment is visible to the user
    private fun lazyLoad() {
        if (!(isViewCreated && isUserVisible)) return
        // Does nothing until setPosition has been called.
        position?.let {
            AppUtils.setStatusBarColor(activity, it)
        }
    }

    open fun initView(){}
    open fun initListener(){}
    open fun initData(){}
    open fun initObserver(){}

    private var viewCache: HashMap<Int, View?>? = null

    open fun clearViewCache() {
        viewCache?.let {
            it.clear()
        }
    }

    open fun findView(id: Int) : View? {
        if (viewCache == null){
            viewCache = HashMap<Int, View?>()
        }
        var view = viewCache!![id]
        // An id that is not found is stored as null, so it is searched again on every call.
        if (view == null){
            val rootView = getView() ?: return null
            view = rootView.findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops views of the destroyed hierarchy so a recreated view is looked up afresh.
        clearViewCache()
    }
}

/*
 * Hosts the tools page: when the plugin state in PluginInfoStore allows it, the "PluginEntryYoga"
 * layout is rendered into a YogaView 500 ms later on the host activity's handler. Clicks on tool
 * entries arrive as ToolsRecyclerViewClickEvent through the binder, are throttled and reported,
 * and then either open a web page or go through routeModule, which opens a FlutterPlugActivity
 * route. The record search path queries the user's record through Lua calls. When no bound game
 * account is found, it reads the saved account on an IO thread and tries to bind it, with a modal
 * dialog shown while the bind and re-query run. The shared HomeViewModel can start the same record
 * search, and onDestroyView releases the native yoga memory and closes the bind dialog.
 */
package com.lanrotec.mobile.home.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import com.common.luakit.ILuaCallback
import com.common.luakit.LuaHelper
import com.common.luakit.YogaView
import com.common.luakit.utils.LogUtil
import com.common.luakit.yoganode.YogaLayoutHelper
import com.google.gson.Gson
import com.lanrotec.mobile.framework.bean.plugin.LuaUserInfoQuery
import com.lanrotec.mobile.framework.config.ScoreQueryConfig
import com.lanrotec.mobile.framework.config.StatusCodes
import com.lanrotec.mobile.framework.service.jni.LuaSvcResponse
import com.lanrotec.mobile.framework.util.AccountReader
import com.lanrotec.mobile.framework.util.HiidoUtils
import com.lanrotec.mobile.framework.util.ToastUtils
import com.lanrotec.mobile.framework.util.file.PluginInfoStore
import com.lanrotec.mobile.framework.widget.FlutterPlugActivity
import com.lanrotec.mobile.home.HomeActivity
import com.lanrotec.mobile.home.R
import com.lanrotec.mobile.home.viewmodel.HomeViewModel
import com.yy.hiidostatis.defs.obj.Property
import com.yy.mobile.framework.platform.dialog.LoadingDialog
import com.yy.mobile.framework.service.ToolsPlugEvent
import com.yy.mobile.framework.service.ToolsRecyclerViewClickEvent
import com.yy.mobile.framework.webview.WebNavigationUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import tv.athena.annotation.MethodMarker
import tv.athena.auth.api.AuthStore
import tv.athena.klog.api.KLog

/**
 * Tools page: renders the plugin entry yoga layout and routes clicks on the tool entries.
 */
class ToolsFragment : BaseFragment() {
    private val logTag = this::class.java.simpleName

    /**
     * Looked up once, on first access, from the inflated layout; it must not be read before the
     * view exists, since view!! would throw.
     */
    private val rootYoga: YogaView by lazy { view!!.findViewById<YogaView>(R.id.root_container)}
    /**
     * Same lazy lookup as rootYoga; it is hidden when rendering starts.
     */
    private val loadingContainer: LinearLayout by lazy {view!!.findViewById<LinearLayout>(R.id.loading_container) }
    /**
     * Built on the first non-web click or record search and then reused; a Lua answer or a Flutter
     * page launch hides it.
     */
    private var loadingDialog: LoadingDialog? = null

    private val yogaLayoutHelper: YogaLayoutHelper by lazy { YogaLayoutHelper.getInstance() }
    /**
     * Time of the last accepted click in epoch milliseconds; the starting value 0 lets the first
     * click through.
     */
    private var lastClickTime: Long = 0L
    /**
     * Minimum gap between accepted clicks: a click 1200 ms after the last accepted one is dropped,
     * while one 1500 ms after is accepted.
     */
    private val clickIntervalMs: Int = 1500

    /**
     * shared home view model
     */
    private var homeViewModel: HomeViewModel? = null

    /**
     * whether the record bind dialog has been shown
     */
    private var yogaRendered = false

    /**
     * bind record dialog
     */
    private var recordBindDialog: AlertDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setPosition(R.color.background_2)
        return inflater.inflate(R.layout.home_fragment_tools, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tries to render as soon as the view exists; if the plugin is still loading, rendering
        // waits for onToolsPluginEvent.
        loadYogaView()
    }

    /**
     * The view model is taken from the activity's provider, so other fragments of that activity
     * share the same instance; the observer is tied to this fragment's lifecycle.
     */
    override fun initListener() {
        super.initListener()
        activity?.apply {
            homeViewModel = ViewModelProviders.of(this)[HomeViewModel::class.java].apply {
                moduleLiveData.observe(this@ToolsFragment, Observer {
                    // Only "record_search" is acted on; any other module name posted to the
                    // LiveData is ignored.
                    when (it) {
                        "record_search" -> {
                            startRecordSearch()
                        }
                    }
                })
            }
        }
    }

    /**
     * Chooses whether to render from the plugin state. An unset state means the plugin is still
     * loading, so nothing is drawn. A set state renders at once. Any other state renders only when
     * loadOnly is true or the store reports ready. onToolsPluginEvent passes true after a
     * successful plugin event.
     */
    private fun loadYogaView(loadOnly: Boolean = false) {
        KLog.info(logTag, "loadYogaView start")
        if (PluginInfoStore.instance.isStateUnset()) {
            return
        } else if (PluginInfoStore.instance.isStateSet()) {
            renderYoga()
            return
        }
        KLog.info(logTag, "loadYogaView PluginSp.isPluginValve false")
        if (loadOnly || PluginInfoStore.instance.ready) {
            renderYoga()
        }
    }

    private fun renderYoga() {
        KLog.info(logTag, "renderYoga start")
        (activity as? HomeActivity)?.apply {
            // Runs 500 ms later on the host activity's handler; if the activity is not a
            // HomeActivity or its handler is null, nothing is rendered.
            handler?.postDelayed({
                loadingContainer.visibility = View.GONE
                //Begin to render the yoga layout
                LogUtil.i(logTag,"Begin to render the yoga layout !!!!!!")
                rootYoga.prepare()
                // The render result is stored on the view and the layout is calculated whatever
                // the result; inflate is skipped only when render returns -1.
                val result = rootYoga.render("PluginEntryYoga")
                rootYoga.setSelfPointer(result)
                rootYoga.calculateLayout()
                if (result != -1L) {
                    yogaLayoutHelper.inflate(rootYoga)
                }
            }, 500)
        }
    }

    /**
     * Asks Lua for the current user's record and picks the next step from the response. With code
     * 0, a missing user record, a zero gameUid or an empty nickname falls back to
     * autoBindByRootAccount, and a non-empty nickname opens the performance page. statusCode14016
     * shows an empty-data toast and opens the bind page.
     */
    private fun queryUserInfo() {
        queryUserInfoByUid(mapOf("uid" to AuthStore.getUserId().toString()), object : ILuaCallback {
            override fun onResult(result: Any?) {
                // Hides the loading dialog shown by the click path before the response code is
                // inspected, whatever that code is.
                loadingDialog?.hide()
                val response = Gson().fromJson(result as String, LuaSvcResponse::class.java)
                if (response.code == StatusCodes.accessor.statusCode0) {
                    KLog.info(logTag, "first queryUserInfo success")
                    // responseData is itself a JSON string, so it is parsed a second time into the
                    // user record response.
                    val res = Gson().fromJson(response.responseData, LuaUserInfoQuery.Resp::class.java)
                    val userData = res.userInfo
                    if (userData == null) {
                        KLog.info(logTag, "queryUserInfo:userInfo is null")
                        autoBindByRootAccount()
                        return
                    }
                    if (userData.gameUid == 0L) {
                        autoBindByRootAccount()
                        return
                    }
                    if (TextUtils.isEmpty(userData.nickName)) {
                        KLog.info(logTag, "gameUid is " + userData.gameUid)
                        autoBindByRootAccount()
                    } else {
                        KLog.info(logTag, "gameUid is 0")
                        // goto performance page
                        enterFlutterPage(ScoreQueryConfig.ScoreQueryPaths.instance.performancePath)
                    }
                } else if (response.code == StatusCodes.accessor.statusCode14016) {
                    ToastUtils.showToastResId(R.string.ml_empty_data_tip)

                    KLog.info(
                        logTag,
                        "queryUserInfo error,code:${response.code},msg:${response.msg}"
                    )
                    enterFlutterPage(ScoreQueryConfig.ScoreQueryPaths.instance.bindPath)
                } else {
                    // Any other code keeps the user on this page; only a toast and a log line
                    // follow.
                    ToastUtils.showToastResId(R.string.home_server_exception)
                    KLog.info(
                        logTag,
                        "queryUserInfo error,code:${response.code},msg:${response.msg}"
                    )
                }
            }
        })
    }

    /**
     * Root account binding
     * Reads the locally saved game account and binds it to the current user
     */

    @SuppressLint("CheckResult")
    private fun autoBindByRootAccount() {
        KLog.info(logTag, "call autoBindByRoot")
        // The saved account is read on an IO thread and the result is handled on the main thread,
        // where the dialog and the Lua bind call are started.
        Observable.create(object : ObservableOnSubscribe<String?> {
            override fun subscribe(it: ObservableEmitter<String?>) {
                val MLAccountId = AccountReader.getSavedAccount()
                KLog.info(logTag, "success to get MLAccountId:$MLAccountId")
                it.onNext(MLAccountId)
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<String?> {
                    override fun accept(it: String?) {
                        // Only an account id of at least 6 characters is used; for example "12345"
                        // goes straight to the bind page without a bind call.
                        if (!TextUtils.isEmpty(it) && it!!.length >= 6) {
                            val map = mapOf(
                                    "uid" to AuthStore.getUserId().toString(),
                                    "gameUid" to it
                            )

                            // Shows the modal dialog only if the flag is clear, so calls made
                            // before dismissRecordBindDialog resets it do not stack dialogs.
                            if (!yogaRendered) {
                                showRecordBindDialog()
                                yogaRendered = true
                            }
                            KLog.info(logTag, "call bindingML to server")
                            // Binds the saved account to the current user; on code 0 the user's
                            // record is queried again to check whether the bind produced data.
                            LuaHelper.callLuaFunction(
                                    "MLRequest",
                                    "bindingML",
                                    map,
                                    object : ILuaCallback {
                                        override fun onResult(result: Any?) {
                                            val response =
                                                    Gson().fromJson(result as String, LuaSvcResponse::class.java)
                                            KLog.info(logTag, "bindingMl result,code:${response.code},msg:${response.msg}")
                                            if (response.code == StatusCodes.accessor.statusCode0) {
                                                //bind success
                                                LuaHelper.callLuaFunction(
                                                        "MLRequest",
                                                        "repeatQueryUserInfo",
                                                        mapOf(
                                                                "uid" to AuthStore.getUserId().toString()
                                                        ),
                                                        object : ILuaCallback {
                                                            override fun onResult(result: Any?) {
                                                                // The bind dialog closes as soon as the re-query
                                                                // answers, before its code is checked.
                                                                dismissRecordBindDialog()
                                                                val repRes = Gson().fromJson(
                                                                        result as String,
                                                                        LuaSvcResponse::class.java
                                                                )
                                                                KLog.info(
                                                                        logTag,
                                                                        "repeatQueryUserInfo result,code:${repRes.code},msg:${repRes.msg},responseData:${repRes.responseData}"
                                                                )
                                                                if (repRes.code == StatusCodes.accessor.statusCode0) {
                                                                    val repData =
                                                                            Gson().fromJson(
                                                                                    repRes.responseData,
                                                                                    LuaUserInfoQuery.Resp::class.java
                                                                            )
                                                                                    .userInfo
                                                                    // A re-queried record that is missing or has an
                                                                    // empty nickname is reported as a bind without data
                                                                    // rather than a success.
                                                                    if (repData != null) {
                                                                        if (TextUtils.isEmpty(repData.nickName)) {
                                                                            ToastUtils.showToastResId(R.string.bind_ml_fail_for_no_data)
                                                                        } else {
                                                                            ToastUtils.showToastText(
                                                                                    "bind success"
                                                                            )
                                                                        }
                                                                    } else {
                                                                        ToastUtils.showToastResId(R.string.bind_ml_fail_for_no_data)
                                                                        KLog.info(
                                                                                logTag,
                                                                                "repeatQueryUserInfo:userInfo is null"
                                                                        )
                                                                    }
                                                                } else {
                                                                    // A failed re-query sends the user to the bind page
                                                                    // to bind by hand.
                                                                    KLog.info(
                                                                            logTag,
                                                                            "repeatQueryUserInfo error,code:${repRes.code},msg:${repRes.msg}"
                                                                    )
                                                                    // can not query, go to bind
                                                                    enterFlutterPage(ScoreQueryConfig.ScoreQueryPaths.instance.bindPath)
                                                                }
                                                            }
                                                        }
                                                )
                                            } else {
                                                // A failed bind closes the dialog and falls back to
                                                // the bind page.
                                                dismissRecordBindDialog()
                                                // bind failed
                                                KLog.info(
                                                        logTag,
                                                        "bind fail,code:${response.code},msg:${response.msg}"
                                                )
                                                // can not query,goto bind
                                                enterFlutterPage(ScoreQueryConfig.ScoreQueryPaths.instance.bindPath)
                                            }
                                        }
                                    }
                            )
                        } else {
                            KLog.info(logTag, "fail to get ml account")
                            enterFlutterPage(ScoreQueryConfig.ScoreQueryPaths.instance.bindPath)
                        }
                    }
                })
    }

    /**
     * The callbacks in this class cast the Lua result to String and parse it as JSON.
     */
    private fun queryUserInfoByUid(map: Map<String, String>, callback: ILuaCallback?) {
        LuaHelper.callLuaFunction("MLRequest", "queryUserInfoByUid", map, callback)
    }

    private fun showRecordBindDialog() {
        // Casts activity to Context, so the fragment must still be attached when this runs.
        val mContext = activity as Context
        val builder = AlertDialog.Builder(mContext)
        val inflater = View.inflate(activity, R.layout.layout_dialog_record_bind, null)
        builder.setView(inflater)
        // Cannot be cancelled by the user, so it stays open until dismissRecordBindDialog runs.
        builder.setCancelable(false)
        recordBindDialog = builder.create()
        recordBindDialog?.apply {
            // show to resize dialog bg
            val window = window
            window.setBackgroundDrawable(
                    BitmapDrawable(
                            resources, BitmapFactory.decodeResource(
                            resources,
                            R.drawable.bg_popup_alert_dialog
                    )
                    )
            )
            show()
            val attributes = window.attributes
            val defaultDisplay = Point()
            activity?.apply {
                windowManager?.defaultDisplay?.getSize(defaultDisplay)
            }
            // Width is 80% of the display width: on a 1080-pixel-wide display the dialog is 864
            // pixels wide. If the activity is gone, the Point stays at 0 and so does the width.
            attributes.width = (defaultDisplay.x * 0.8).toInt()
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = attributes
        }

    }

    /**
     * Clears yogaRendered only when the dialog was actually showing; a dialog that is hidden or
     * was never created leaves the flag as it is.
     */
    private fun dismissRecordBindDialog() {
        recordBindDialog?.apply {
            if (isShowing) {
                dismiss()
                yogaRendered = false
            }
        }
    }

    /**
     * Hides the loading dialog first, then starts FlutterPlugActivity with the route as the
     * "route" extra; without an activity it only logs and opens nothing.
     */
    private fun enterFlutterPage(route: String) {
        loadingDialog?.hide()
        KLog.info(logTag, "enter flutter page,route:$route")
        val nonNullContext = activity
        if (nonNullContext == null) {
            KLog.info(logTag, "enterFlutterPage activity null")
        }
        nonNullContext?.apply {
            val intent = Intent(this, FlutterPlugActivity::class.java)
            intent.action = Intent.ACTION_RUN
            intent.putExtra("route", route)
            this@ToolsFragment.startActivity(intent)
        }
    }

    /**
     * Called by the binder when a ToolsPlugEvent arrives. A successful event renders through
     * loadYogaView(true), which skips the ready check but still returns early while the state is
     * unset; a failed event is ignored.
     */
    @MethodMarker
    fun onToolsPluginEvent(event: ToolsPlugEvent) {
        if (event.isSuccess) {
            loadYogaView(true)
        }
    }

    /**
     * Maps a module name to an action: "record_search" runs the user record query, "hero_library"
     * opens a fixed Flutter route, and any other name is used directly as the Flutter route.
     */
    private fun routeModule(moduleName: String) {
        when (moduleName) {
            "record_search" -> {
                queryUserInfo()
            }
            "hero_library" -> {
                enterFlutterPage("score_query/heroLibrary");
            }
            else -> {
                enterFlutterPage(moduleName);
            }
        }
    }

    /**
     * Ignored while the plugin is still loading and for repeated clicks within the click interval
     *
     */
    @MethodMarker
    fun onToolsRecyclerViewClickEvent(event: ToolsRecyclerViewClickEvent) {
        if (PluginInfoStore.instance.isStateUnset()) {
            ToastUtils.showToastText("loading")
            return
        }
        // Example: with lastClickTime at 10000, a click at 11000 is 1000 ms later, under 1500, so
        // it is dropped; a click at 11600 is accepted and becomes the new lastClickTime. Dropped
        // clicks are not reported.
        if (System.currentTimeMillis() - lastClickTime < clickIntervalMs) {
            return
        }
        lastClickTime = System.currentTimeMillis();
        reportClick(event.moduleName);
        // Entries of type "h5" open web pages; every other type shows the loading dialog and goes
        // through routeModule.
        when (event.type) {
            "h5" -> {
                //webview
                if (event.moduleName == "ml report") {
                    // The "ml report" entry first looks up the user's local record; an empty or
                    // non-String result shows the unbound toast instead of opening the page.
                    LuaHelper.callLuaFunction(
                            "MobileLegendsDb",
                            "select",
                            mapOf("uid" to AuthStore.getUserId().toString()),
                            object : ILuaCallback {
                                override fun onResult(result: Any?) {
                                    val ml = result as? String
                                    if (TextUtils.isEmpty(ml)) {
                                        KLog.info(logTag, "MobileLegendsDb select result is empty")
                                        ToastUtils.showToastText(getString(R.string.career_unbind))
                                    } else {
                                        WebNavigationUtils.toJSSupportedWebView(activity as Activity?, event.url, true)
                                    }
                                }
                            }
                    )
                } else {
                    homeViewModel?.openH5Url(activity, event.url)
                }
            }
            else -> {
                // The dialog is built once and then reused; on reuse only its label is reset.
                if (loadingDialog == null) {
                    loadingDialog = LoadingDialog.Builder().showLabel().setCancelable(false).build()
                } else {
                    loadingDialog?.setProgress(getString(R.string.loading))
                }
                // Shown only when it is not already visible, so a repeated route request does not
                // show it twice.
                if (loadingDialog?.isVisible == null || loadingDialog?.isVisible == false) {
                    loadingDialog?.show(this)
                }
                val moduleName = event.moduleName
                routeModule(moduleName)
            }
        }
    }

    /**
     * Releases the native memory held by the shared yoga helper and closes the bind dialog before
     * the view is torn down.
     */
    override fun onDestroyView() {
        yogaLayoutHelper.releaseNativeMemory()
        dismissRecordBindDialog()
        super.onDestroyView()
    }

    /**
     * Sends one analytics event per accepted click, with the module name as a property; the fixed
     * codes are passed as given.
     */
    private fun reportClick(modelName: String) {
        val localProperty = Property()
        localProperty.putString("key1", "101")
        localProperty.putString("key2", modelName)
        HiidoUtils.reportEventWithProperty("0501", "0001", localProperty)
    }

    /**
     * Entry point for the view-model trigger. It mirrors the non-web click path but has no click
     * throttle and always routes to record search.
     */
    private fun startRecordSearch() {
        if (PluginInfoStore.instance.isStateUnset()) {
            ToastUtils.showToastText("loading")
            return
        }
        reportClick("record_search")
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.Builder().showLabel().setCancelable(false).build()
        } else {
            loadingDialog?.setProgress(getString(R.string.loading))
        }
        // routeModule runs exactly once either way; the dialog is shown first only when it was not
        // already visible.
        if (loadingDialog != null && loadingDialog?.isVisible!!) {
            routeModule("record_search")
            return
        }
        loadingDialog?.show(this)
        routeModule("record_search")
    }

}

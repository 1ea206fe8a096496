/*
 * Wraps three protobuf service calls (a login-success report, a personal user info query and a
 * link-to-room lookup) as cold RxJava Observables, each built by an ObservableOnSubscribe class
 * that sends the request through SvcPbRequester and hands its emitter to SvcRxAdapter. The public
 * methods chain these Observables, turn SvcResponse status codes into parsed beans or MSThrowable
 * errors, and report to a ResultCallback on the Android main thread. Every subscription goes into
 * one CompositeDisposable, so calling dispose() when the owner is finished stops pending
 * callbacks.
 */
package com.lanrotec.mobile.login.service

import com.google.gson.Gson
import com.lanrotec.mobile.framework.bean.MSLinkB4Room
import com.lanrotec.mobile.framework.bean.MSLoginResult
import com.lanrotec.mobile.framework.bean.MSUser
import com.lanrotec.mobile.framework.common.ResultCallback
import com.lanrotec.mobile.framework.config.StatusCodes
import com.lanrotec.mobile.framework.error.MSThrowable
import com.lanrotec.mobile.framework.service.SvcPbRequester
import com.lanrotec.mobile.framework.service.SvcReqWrapper
import com.lanrotec.mobile.framework.service.SvcRxAdapter
import com.lanrotec.mobile.framework.service.SvcRxAdapter.SvcResponse
import com.lanrotec.mobile.login.R
import com.lanrotec.mobile.login.service.bean.PBLinkB4Room
import com.lanrotec.mobile.login.service.bean.PBLoginSuccess
import com.lanrotec.mobile.login.service.bean.PBUserQuery
import com.yy.service.proto.nano.svc.api.model.RequestPacket
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import tv.athena.klog.api.KLog
import tv.athena.util.MessageCodec
import tv.athena.util.RuntimeInfo

class LoginService {

    companion object {
        // Simple name of the companion object's class
        private val TAG = javaClass.simpleName

        /**
         * Each call builds a new instance with its own CompositeDisposable, so disposing one
         * instance leaves subscriptions held by others running.
         */
        fun create(): LoginService {
            return LoginService()
        }
    }

    /**
     * Holds the subscriptions of requestLoginSuccess and checkLinkB4Room. Once it is disposed,
     * RxJava's CompositeDisposable disposes any later add at once, so requests made after
     * dispose() never reach their callbacks.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * The isDisposed check makes repeated calls do nothing.
     */
    fun dispose() {
        if (compositeDisposable?.isDisposed == false) {
            compositeDisposable?.dispose()
        }
    }

    /**
     * Reports a login to the server. If isNew is 0 the callback receives true. If isNew is 1 the
     * stream switches to getPersonalUserInfo, and the callback receives that raw SvcResponse.
     * Every other outcome reaches LoginErrorConsumer as an MSThrowable.
     */
    fun requestLoginSuccess(userInfo: MSUser, callback: ResultCallback) {
        val disposable = Observable.create(LoginSuccessOnSubscribe(userInfo))
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap { response ->
                val resp = response.resp
                // A null resp, meaning the transport failed, makes both code checks false, so it
                // falls to the last branch.
                if (resp?.message?.code == StatusCodes.getStatusCode0()) {
                    val loginResult = Gson().fromJson(
                        response.resp!!.message.data,
                        MSLoginResult::class.java
                    )
                    // Only 0 and 1 lead to success; any other isNew value ends the stream with an
                    // error.
                    when (loginResult.isNew) {
                        0 -> {
                            Observable.just(true)
                        }
                        1 -> {
                            //如果是新用户，则需要请求用户更多信息
                            createUserInfoObservable(userInfo.uid, callback)
                        }
                        else -> {
                            val code = if (response.resp == null) {
                                response.fail!!.getResultCode()
                            } else {
                                response.resp!!.message.code
                            }
                            Observable.error(
                                MSThrowable(
                                    code,
                                    "request loginSuccess failed",
                                    response.ex?.cause
                                )
                            )
                        }
                    }
                } else if (resp?.message?.code == StatusCodes.getStatusCodeNeg403()) {
                    // A throw inside flatMap is caught by RxJava and delivered as onError. The
                    // message needs RuntimeInfo.sAppContext to be set, because it is read from the
                    // app's string resources.
                    throw MSThrowable(
                        StatusCodes.getStatusCodeNeg403(),
                        RuntimeInfo.sAppContext!!.resources.getString(R.string.login_tip_user_frozen),
                        response.ex?.cause
                    )
                } else {
                    // For example, a transport failure with no resp takes its code from
                    // response.fail, while a server reply with code 5 is reported as 5.
                    val code = if (response.resp == null) {
                        response.fail!!.getResultCode()
                    } else {
                        response.resp!!.message.code
                    }
                    throw MSThrowable(
                        code,
                        "request loginSuccess failed",
                        response.ex?.cause
                    )
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(LoginSuccessConsumer(callback),
                LoginErrorConsumer(callback))
        addDisposable(disposable, compositeDisposable)
    }

    /**
     * The request goes out only when the result is subscribed to, here inside the flatMap of
     * requestLoginSuccess.
     */
    fun createUserInfoObservable(uid: Long, callback: ResultCallback): Observable<SvcResponse> {
        return Observable.create(UserInfoOnSubscribe(uid))
    }

    /**
     * Looks up a room for an invite link. Because of the flatMap, the request is built only at
     * subscription time. The subscribeOn(io) inside the composed transformer moves that
     * subscription, and so the send, onto an io thread. The bean is parsed on io, and the callback
     * runs on the main thread.
     */
    fun checkLinkB4Room(link: String, callback: ResultCallback) {
        val disposable: Disposable =
            Observable.just(1)
                .flatMap { createLinkB4RoomObservable(link) }
                .observeOn(Schedulers.io())
                .map(LinkB4RoomMapper) // 解析Bean及错误处理
                .compose(
                    getSchedulerTransformer()
                )
                .subscribe(
                    LinkB4RoomSuccessConsumer(callback),
                    LinkB4RoomErrorConsumer(callback)
                ) // 结果回调
        compositeDisposable.add(disposable)
    }

    /**
     * Cold Observable, so each subscription sends its own room4LinkB request.
     */
    private fun createLinkB4RoomObservable(link: String): Observable<SvcResponse> {
        return Observable.create(LinkB4RoomOnSubscribe(link))
    }


    /**
     * Accepts Any because the login chain emits either true or an SvcResponse, and it passes that
     * value to the callback unchanged.
     */
    private class LoginSuccessConsumer(private val callback: ResultCallback) :
        Consumer<Any> {
        override fun accept(response: Any) {
            KLog.info(TAG, "it: $response")
            callback?.onSuccess(
                response
            )
        }
    }

    private class LoginErrorConsumer(private val callback: ResultCallback) :
        Consumer<Throwable> {
        override fun accept(e: Throwable) {
            KLog.info(
                TAG,
                "it: $e"
            )
            // An MSThrowable keeps its own code. Any other Throwable is wrapped with code -1 and
            // its message, or an empty string when the message is null.
            if (e is MSThrowable) {
                callback?.onError(
                    (e as MSThrowable).code,
                    e
                )
            } else {
                callback?.onError(
                    -1,
                    MSThrowable(-1, e.message ?: "", e.cause)
                )
            }
        }
    }

    /**
     * Runs on every subscription. It copies the user's profile fields into PBLoginSuccess.Req,
     * encodes it as the packet body, and sends it to dhUser/loginSuccess. SvcRxAdapter then feeds
     * the reply into the emitter.
     */
    private class LoginSuccessOnSubscribe(private val userInfo: MSUser) :
        ObservableOnSubscribe<SvcResponse> {
        override fun subscribe(e: ObservableEmitter<SvcResponse>) {
            val req = SvcReqWrapper()
            req.serverName = "dhUser"
            req.funcName = "loginSuccess"
            val pack = RequestPacket()
            val reqInner: PBLoginSuccess.Req = PBLoginSuccess.Req()
            reqInner.uid = userInfo.uid
            reqInner.nickName = userInfo.nickName
            reqInner.photoUrl = userInfo.photoUrl
            reqInner.deviceId = userInfo.deviceId
            reqInner.country = userInfo.country
            reqInner.language = userInfo.language
            reqInner.type = userInfo.type
            pack.body = MessageCodec.encode(reqInner)
            req.runIfValid(pack)
            SvcPbRequester.sendRequest(req,
                SvcRxAdapter.toRxCallback(
                    "loginSuccess",
                    e
                )
            )
        }
    }

    /**
     * Same send pattern as LoginSuccessOnSubscribe, but the request carries only the uid and goes
     * to dhUser/getPersonalUserInfo.
     */
    private class UserInfoOnSubscribe(private val uid: Long) :
        ObservableOnSubscribe<SvcResponse> {
        override fun subscribe(e: ObservableEmitter<SvcResponse>) {
            val req = SvcReqWrapper()
            req.serverName = "dhUser"
            req.funcName = "getPersonalUserInfo"
            val pack = RequestPacket()
            val reqInner: PBUserQuery.Req = PBUserQuery.Req()
            reqInner.uid = uid
            pack.body = MessageCodec.encode(reqInner)
            req.runIfValid(pack)
            SvcPbRequester.sendRequest(req,
                SvcRxAdapter.toRxCallback(
                    "getPersonalUserInfo",
                    e
                )
            )
        }
    }


    /**
     * Sends the link to dhInvite/room4LinkB and, unlike the two dhUser requests, also sets the
     * wrapper's content field.
     */
    private class LinkB4RoomOnSubscribe(private val link: String) :
        ObservableOnSubscribe<SvcResponse> {
        override fun subscribe(e: ObservableEmitter<SvcResponse>) {
            val req = SvcReqWrapper()
            req.serverName = "dhInvite"
            req.funcName = "room4LinkB"
            req.content = "room4LinkB"

            val pack = RequestPacket()
            val reqInner: PBLinkB4Room.Req = PBLinkB4Room.Req()
            reqInner.link = link
            pack.body = MessageCodec.encode(reqInner)
            req.runIfValid(pack)
            SvcPbRequester.sendRequest(req,
                SvcRxAdapter.toRxCallback(
                    "room4LinkB",
                    e
                )
            )
        }
    }

    /**
     * Status code 0 parses message.data into MSLinkB4Room. Any other code throws, and map turns
     * that into onError. For example, a missing resp gives code -1 and the message "getLinkB4Room
     * error, code: null".
     */
    private object LinkB4RoomMapper : Function<SvcResponse, MSLinkB4Room> {

        override fun apply(response: SvcResponse): MSLinkB4Room {
            if (response.resp?.message?.code == StatusCodes.getStatusCode0()) {
                return Gson().fromJson(
                    response.resp!!.message.data,
                    MSLinkB4Room::class.java
                )
            } else {
                throw  MSThrowable(
                    response.resp?.message?.code ?: -1, "getLinkB4Room error, code: ${response.resp?.message?.code}"
                )
            }
        }
    }

    private fun addDisposable(
        disposable: Disposable,
        compositeDisposable: CompositeDisposable
    ) {
        compositeDisposable.add(disposable)
    }

    /**
     * Changes only the threads, never the items, so one shared instance can serve any element
     * type.
     */
    private object ThreadTransformer : ObservableTransformer<Any, Any> {
        private fun applySchedulers(upstream: Observable<Any>): Observable<Any> {
            return upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }

        override fun apply(upstream: Observable<Any>): ObservableSource<Any> {
            return applySchedulers(upstream)
        }

    }

    /**
     * Passes the parsed room bean to the callback on the main thread.
     */
    private class LinkB4RoomSuccessConsumer(private val callback: ResultCallback) :
        Consumer<MSLinkB4Room> {
        override fun accept(t: MSLinkB4Room) {
            handleRoom(t)
        }

        private fun handleRoom(room: MSLinkB4Room) {
            callback.onSuccess(room)
        }
    }

    /**
     * Same code mapping as LoginErrorConsumer (MSThrowable keeps its code, others get -1), but
     * logs at error level.
     */
    private class LinkB4RoomErrorConsumer(private val callback: ResultCallback) :
        Consumer<Throwable> {
        override fun accept(t: Throwable) {
            handleError(t)
        }

        private fun handleError(e: Throwable) {
            KLog.error(TAG, "request checkLinkB error: $e")
            if (e is MSThrowable) {
                callback.onError(e.code, e)
            } else {
                callback.onError(
                    -1,
                    MSThrowable(-1, e.message ?: "", e.cause)
                )
            }
        }

    }

    /**
     * The unchecked cast holds because ThreadTransformer returns its upstream with only schedulers
     * added, and generic types are erased at runtime.
     */
    fun <T> getSchedulerTransformer(): ObservableTransformer<T, T> {
        return ThreadTransformer as ObservableTransformer<T, T>
    }
}

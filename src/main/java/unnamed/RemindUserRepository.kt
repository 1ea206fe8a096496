/*
 * Implements RemindDataSource by running three remote calls as RxJava streams and reporting each
 * outcome to a ResultCallback. Each method wraps one of the ObservableOnSubscribe request sources,
 * subscribes on the io scheduler and delivers to the callback on the Android main thread. The two
 * fetch methods first parse the reply's JSON data with Gson on the io scheduler. Every
 * subscription is added to one shared CompositeDisposable, which clear() disposes to cancel work
 * still in flight.
 */
package unnamed

import com.google.gson.Gson
import com.fentezo.lanrotec.settings.bean.proto.PBCreateDefaultChannel
import com.fentezo.lanrotec.settings.remind.RemindDataSource
import com.lanrotec.mobile.framework.bean.ChannelReminds
import com.lanrotec.mobile.framework.bean.MSUser
import com.lanrotec.mobile.framework.bean.TotalRemind
import com.lanrotec.mobile.framework.common.ResultCallback
import com.lanrotec.mobile.framework.config.StatusCodes
import com.lanrotec.mobile.framework.error.MSThrowable
import com.lanrotec.mobile.framework.service.SvcRxAdapter.SvcResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import tv.athena.klog.api.KLog

class RemindUserRepository : RemindDataSource {

    private val tag = RemindUserRepository::class.java.simpleName

    companion object {
        /**
         * Returns a new instance on every call, so each caller gets its own CompositeDisposable
         * and clear() on one does not cancel another's requests.
         */
        fun create(): RemindUserRepository {
            return RemindUserRepository()
        }
    }

    /**
     * Holds every subscription these methods start. Once clear() has disposed it, RxJava's
     * CompositeDisposable disposes any later subscription as soon as it is added, so an instance
     * stops delivering results after clear().
     */
    private var disposables: CompositeDisposable = CompositeDisposable()

    override fun saveRemind(
        totalRemind: TotalRemind,
        chanelnd: List<ChannelReminds>?,
        callback: ResultCallback
    ) {
        //For setRemind api
        val requestSetRemind = Observable.create(SetRemindSource(totalRemind,chanelnd))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer<SvcResponse> {
                    // A response counts as failed when no resp arrived or when its message code
                    // differs from SUCCESS; both cases go to the callback's onError.
                    val responseSetRemind = it
                    if (responseSetRemind.resp == null || responseSetRemind.resp!!.message.code != StatusCodes.Accessor.SUCCESS) {
                        // The code comes from fail's result code when resp is null, otherwise from
                        // the message code; for example, a resp with a non-SUCCESS code yields
                        // that code unchanged. fail!! assumes fail is set whenever resp is null.
                        val mscode: Int =
                            if (responseSetRemind.resp == null) responseSetRemind.fail!!.getResultCode()
                            else responseSetRemind.resp!!.message.code
                        KLog.e(
                            tag,
                            "request setRemind failed"
                        )
                        callback.onError(
                            mscode,
                            MSThrowable(
                                mscode, "request setRemind failed",
                                responseSetRemind.ex?.cause
                            )
                        )
                    }
                },
                Consumer<Throwable> {
                    // Reached for stream errors, including exceptions thrown while the source
                    // builds or sends the request; only UNKNOWN_ERROR is reported, not the
                    // underlying cause.
                    KLog.e(
                        tag,
                        "request setRemind unknown error"
                    )
                    callback.onError(
                        StatusCodes.Accessor.UNKNOWN_ERROR,
                        MSThrowable(
                            StatusCodes.Accessor.UNKNOWN_ERROR,
                            "request setRemind failed"
                        )
                    )
                }
            )
        // Tracked so that clear() can cancel the request before its result is delivered.
        addDisposable(requestSetRemind, disposables)

    }

    /**
     * Sends the default-channel request for uid. The parsed PBCreateDefaultChannel.Resp goes to
     * callback.onSuccess through CreateChannelConsumer; failures go to onError with a code.
     */
    override fun fetchRemindByUid(uid: Long,callback: ResultCallback) {
        val requestQueryUserChannelsRole =
            Observable.create(CreateChannelSource(uid))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(
                    Function<SvcResponse, PBCreateDefaultChannel.Resp> {
                        val responseCreateUserDefaultChannel = it
                        if (responseCreateUserDefaultChannel.resp != null && responseCreateUserDefaultChannel.resp!!.message.code == StatusCodes.Accessor.SUCCESS) {
                            // On success, the message's data string is parsed as JSON into the
                            // response type; if the body is malformed, Gson throws and the error
                            // consumer reports UNKNOWN_ERROR.
                            val gson = Gson()
                            gson.fromJson(
                                responseCreateUserDefaultChannel.resp!!.message.data,
                                PBCreateDefaultChannel.Resp::class.java
                            )
                        } else {
                            KLog.e(
                                tag,
                                "request createUserDefaultChannel failed"
                            )
                            // Same code choice as in saveRemind: fail's result code when resp is
                            // null, otherwise the server's message code.
                            val mscode: Int =
                                if (responseCreateUserDefaultChannel.resp == null) responseCreateUserDefaultChannel.fail!!.getResultCode()
                                else responseCreateUserDefaultChannel.resp!!.message.code
                            // Throwing inside map ends the stream with this MSThrowable, which
                            // carries the chosen code and ex's cause if present, so the error
                            // consumer can pass that code through.
                            throw MSThrowable(
                                mscode, "request createUserDefaultChannel failed",
                                responseCreateUserDefaultChannel.ex?.cause
                            )
                        }
                    }
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CreateChannelConsumer(callback),
                    Consumer<Throwable> {
                        KLog.e(tag, "request createUserDefaultChannel error: $it")
                        // An MSThrowable keeps its own code; any other throwable, such as a parse
                        // failure, is reported as UNKNOWN_ERROR.
                        if (it is MSThrowable) {
                            callback.onError(it.code, it)
                        } else {
                            callback.onError(
                                StatusCodes.Accessor.UNKNOWN_ERROR,
                                MSThrowable(
                                    StatusCodes.Accessor.UNKNOWN_ERROR,
                                    "request createUserDefaultChannel failed"
                                )
                            )
                        }
                    }
                )
        addDisposable(requestQueryUserChannelsRole, disposables)
    }

    /**
     * Same pipeline as fetchRemindByUid, but for the personal user info request, with data parsed
     * into MSUser and delivered through PersonalInfoConsumer.
     */
    override fun fetchGlobalRemind(callback: ResultCallback) {
        val requestUserInfo =
            Observable.create(PersonalInfoSource)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(
                    Function<SvcResponse, MSUser> {
                        val responseUserInfo = it
                        if (responseUserInfo.resp != null && responseUserInfo.resp!!.message.code == StatusCodes.Accessor.SUCCESS) {
                            val gson = Gson()
                            gson.fromJson(
                                responseUserInfo.resp!!.message.data,
                                MSUser::class.java
                            )
                        } else {
                            KLog.e(tag, "request getPersonalUserInfo failed")
                            // Code choice mirrors the other methods: without resp, fail's result
                            // code is used; otherwise the message code.
                            val mscode: Int =
                                if (responseUserInfo.resp == null) responseUserInfo.fail!!.getResultCode()
                                else responseUserInfo.resp!!.message.code
                            throw MSThrowable(
                                mscode, "request getPersonalUserInfo failed",
                                responseUserInfo.ex?.cause
                            )
                        }
                    }
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PersonalInfoConsumer(callback),
                    Consumer<Throwable> {
                        KLog.e(tag, "request getPersonalUserInfo error: $it")
                        if (it is MSThrowable) {
                            callback.onError(it.code, it)
                        } else {
                            callback.onError(
                                StatusCodes.Accessor.UNKNOWN_ERROR,
                                MSThrowable(
                                    StatusCodes.Accessor.UNKNOWN_ERROR,
                                    "request queryRole failed"
                                )
                            )
                        }
                    }
                )
        addDisposable(requestUserInfo, disposables)
    }





    private fun addDisposable(disposable: Disposable, compositeDisposable: CompositeDisposable) {
        compositeDisposable.add(disposable)
    }

    /**
     * Disposes all tracked subscriptions at once; the isDisposed check makes repeated calls do
     * nothing further.
     */
    override fun clear() {
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
    }
}

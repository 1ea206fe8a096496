/*
 * Reports analytics events to the IHiido service found through AxisCenter, tagging each with a
 * user id. reportEvent picks the id from login state: the current uid when logged in, 0 for a
 * guest, or a retry after three seconds while login is in progress. Events are sent from string
 * varargs, a map or a ready Property, and reportLogin2 sends the login straight to HiidoSDK.
 */
package com.lanrotec.mobile.framework.util;

import com.fentezo.hagotv.hiido.api.IHiido;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import tv.athena.auth.api.AuthState;
import tv.athena.auth.api.AuthStore;
import tv.athena.core.axis.AxisCenter;
import tv.athena.klog.api.KLog;

/** HIDDO事件上报
 */
public class HiidoUtils {

    private static String TAG = "HiidoUtils";

    /**
     * 上报事件
     */
    public static void reportEventWithMap(String eventId, String label, Map<String,String> map){
        // Copies every map entry into the Property under its own key. It uses getCurrentUid
        // without checking login state, unlike reportEvent.
        Property pro = new Property();
        for (Map.Entry<String,String> entry : map.entrySet()) {
            pro.putString(entry.getKey(),entry.getValue());
        }
        AxisCenter.Companion.getService(IHiido.class).sendEventStatistic(getCurrentUid(),eventId,label, pro);
    }

    /**
     * 上报事件
     */
    public static void reportEvent(String ... params){
        if (AuthStore.isLoggedIn()){
            sendEvent(getCurrentUid(), params);
        }else {
            //account 正在登录
             if (AuthStore.getAuthState() == AuthState.LOGINING){
                 //延迟3秒，上报
                 reportEventDelayed(params);
             }else {
                 //过客上报
                 sendEvent(0l, params);
             }
        }
    }

    /**
     * 获取当前用户uid
     */
    private static Long getCurrentUid() {
        // Returns the user id, or the login time when the id is 0.
        return AuthStore.getUserId()!=0l?AuthStore.getUserId():AuthStore.getLoginTime();
    }

    /**
     * 上报事件
     * @param eventId    上报事件标示
     * @param label   事件标签
     * @param pro   事件属性
     */
    public static void reportEventWithProperty(String eventId, String label, Property pro){
        AxisCenter.Companion.getService(IHiido.class).sendEventStatistic(getCurrentUid(),eventId,label, pro);
    }

    /**
     * 发送事件
     */
    private static void sendEvent(long uid, String ... params) {
        // params[0] is the event id, params[1] the label, and the rest become key1, key2 and so
        // on; ("e","l","a","b") sends key1=a and key2=b. Fewer than two params sends nothing.
        if (params.length>2){ // > 2 的可变参数，key部分需要处理一下

            Property pro = new Property();
            for (int i = 2; i < params.length; i++) {
                pro.putString("key"+(i-1),params[i]);
            }

            AxisCenter.Companion.getService(IHiido.class)
                    .sendEventStatistic(uid,params[0],params[1],pro);
        }else if (params.length == 2){
            // == 2 操作
            AxisCenter.Companion.getService(IHiido.class)
                    .sendEventStatistic(uid,params[0],params[1]);
        }
    }

    /**
     * Holds the one pending delayed report. Starting a new delay cancels the previous one, so only
     * the latest waiting event can still be sent.
     */
    private static Disposable timerDisposable;
    /**
     * 延迟3秒,上报事件
     */
    private static void reportEventDelayed(final String... params) {
        cancelTimer();
        // Emits once after 3000 ms and then completes, delivered on the main thread.
        Observable.timer(3000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer(){
                    public void onTick(final Long l) {

                    }

                    @Override
                    public void onSubscribe(Disposable t) {
                        timerDisposable = t;
                    }

                    @Override
                    public void onError(Throwable e) {
                        cancelTimer();
                    }

                    @Override
                    public void onComplete() {
                        // Rechecks login when the timer ends. If login has not finished, the event
                        // is dropped; if it has, reportEvent sends it with the current uid.
                        if (AuthStore.isLoggedIn()){
                            reportEvent(params);
                        }
                        cancelTimer();
                    }

                    @Override
                    public void onNext(Object o) {
                        // The emitted value is the timer's Long tick, which onTick ignores.
                        onTick((Long) o);
                    }
                });
    }

    /**
     * 取消计时
     */
    private static void cancelTimer() {
        if (timerDisposable != null && !timerDisposable.isDisposed())
            timerDisposable.dispose();
    }

    public static void reportLogin2(){
        // getCurrentUid returns the login time here when no user id is set.
        KLog.info(TAG, "uid:"+getCurrentUid());
        HiidoSDK.instance().reportLogin(getCurrentUid());
    }

}

/*
 * Stand-in for the Hiido SDK (see com.yy.hiidostatis.api.HiidoSDK): a statistics API with its own
 * app key, made by HiidoSDK.createNewStatisApi(). Its reports are kept in HiidoSDK's list, their
 * label led by this API's app key.
 */
package com.yy.hiidostatis.defs;

import android.content.Context;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.StatisOption;
import com.yy.hiidostatis.defs.obj.Property;

public class StatisAPI {
    private StatisOption option = new StatisOption();

    public void init(Context context, StatisOption option) {
        this.option = option;
    }

    /** Reports that the app was started (a "do" of the user uid). */
    public void reportDo(long uid) {
        HiidoSDK.instance().record("do", uid, null, option.getAppkey(), null);
    }

    public void reportSuccess(long uid, String actionId, String type, long duration, String parameter) {
        HiidoSDK.instance().record("success", uid, actionId, option.getAppkey() + " " + type + " " + duration + " " + parameter, null);
    }

    public void reportFailure(long uid, String actionId, String type, String failCode, String failMsg, String parameter) {
        HiidoSDK.instance().record("failure", uid, actionId, option.getAppkey() + " " + type + " " + failCode + " " + failMsg + " " + parameter, null);
    }

    public void reportTimesEvent(long uid, String eventId, String label, Property property) {
        HiidoSDK.instance().record("event", uid, eventId, option.getAppkey() + " " + label, property);
    }
}

/* Stand-in for the Hiido SDK (see com.yy.hiidostatis.api.HiidoSDK): the device's hdid, the same one HiidoSDK gives. */
package com.yy.hiidostatis.inner.util.hdid;

import android.content.Context;

import com.yy.hiidostatis.api.HiidoSDK;

public class DeviceProxy {
    public static String getHdid(Context context) {
        return HiidoSDK.instance().getHdid(context);
    }
}

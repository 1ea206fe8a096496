/* Stand-in for the Hiido SDK (see HiidoSDK): tells the SDK whose reports it sends. */
package com.yy.hiidostatis.api;

public interface OnStatisListener {
    long getCurrentUid();
}

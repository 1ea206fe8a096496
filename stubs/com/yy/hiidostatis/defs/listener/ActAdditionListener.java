/* Stand-in for the Hiido SDK (see HiidoSDK): adds the app's own fields to an act report. */
package com.yy.hiidostatis.defs.listener;

public interface ActAdditionListener {
}

/* Stand-in for the Hiido SDK (see HiidoSDK): the content of a statistics report. */
package com.yy.hiidostatis.api;

public class StatisContent {
}

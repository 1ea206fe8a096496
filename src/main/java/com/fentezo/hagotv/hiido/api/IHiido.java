package com.fentezo.hagotv.hiido.api;

import android.content.Context;

import com.yy.hiidostatis.defs.obj.Property;

import java.util.Map;

/**
 * The app's statistics service: events, statistic contents and metrics sent to Hiido, and the
 * device ids that Hiido knows.
 */
public interface IHiido {

    void init(Context context);

    String getHdid();

    String getMac();

    String getDeviceId();

    void sendEventStatistic(long value, String eventId);

    void sendEventStatistic(long value, String eventId, String label);

    void sendEventStatistic(long value, String eventId, String label, Map<String, Object> properties);

    void sendEventStatistic(long value, String eventId, String label, Property properties);

    void sendStatisticContent(String act, Object content);

    void reportMatrixCount(int sCode, String uri, String countName, long count);

    void reportMatrixReturnCode(int sCode, String uri, long timeConsumption, String retCode);
}

package tv.athena.hiido.api;

import android.content.Context;

import com.yy.hiidostatis.api.HiidoSDK;

/**
 * The Hiido statistics SDK as a service of the framework.
 */
public interface IHiidoService {

    void init(Context context, HiidoConfig config, HiidoSDK.Options options);

    String getHdid();

    /** Reports a statistics content under its act. */
    void reportStatisticContent(String act, com.yy.hiidostatis.api.StatisContent content);
}

/*
 * Adapts an Rx success signal to a ResultCallback: each PBCreateDefaultChannel.Resp value the
 * stream emits is handed unchanged to the callback's onSuccess.
 */
package unnamed

import com.fentezo.lanrotec.settings.bean.proto.PBCreateDefaultChannel
import com.lanrotec.mobile.framework.common.ResultCallback
import io.reactivex.functions.Consumer

class CreateChannelConsumer(private val callback: ResultCallback) : Consumer<PBCreateDefaultChannel.Resp> {
    override fun accept(t: PBCreateDefaultChannel.Resp) {
        deliverResult(t)
    }

    fun deliverResult(result: PBCreateDefaultChannel.Resp) {
        callback.onSuccess(result)
    }
}

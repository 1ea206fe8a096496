/*
 * Forwards each MSUser value the stream emits straight to the ResultCallback's onSuccess, with no
 * checks or conversion.
 */
package unnamed

import com.lanrotec.mobile.framework.bean.MSUser
import com.lanrotec.mobile.framework.common.ResultCallback
import io.reactivex.functions.Consumer

class PersonalInfoConsumer(private val callback: ResultCallback) : Consumer<MSUser> {
    override fun accept(t: MSUser) {
        deliverUser(t)
    }

    fun deliverUser(mobUser: MSUser) {
        callback.onSuccess(mobUser)
    }
}

/*
 * Static facade that forwards connection, bind, messaging, subscription and token calls to an
 * IService installed with setService. Until a service is set, or after it is cleared with null,
 * every forwarding call does nothing and no callback is invoked, while getConnectStatus reports
 * UNKNOWN. setService has to run before the other calls for them to take effect.
 */
package tv.athena.service.api

import com.google.protobuf.nano.MessageNano
import tv.athena.service.api.hide.IService

object ServiceManager {

    private var service : IService? = null

    fun setService(service: IService?){
        this.service = service
    }

    @JvmStatic
    fun getConnectStatus() : ConnectStatus{
        return service?.getConnectStatus() ?: ConnectStatus.UNKNOWN
    }

    @JvmStatic
    fun bind(uid : Long, appId : String, callback: IBindCallback){
        service?.bind(uid, appId, callback)
    }

    @JvmStatic
    fun unbind(callback: IUnbindCallback){
        service?.unbind(callback)
    }

    @JvmStatic
    fun <T : MessageNano> sendMessage(context : String,
                        serverName : String,
                        funcName : String,
                        message : MessageNano,
                        clientHeader: MutableMap<String, String>,
                        callback: IMessageCallback<T>){
        // The request is any MessageNano while the callback is typed by T; nothing here ties the
        // two types together.
        service?.sendMessage(context, serverName, funcName, message, clientHeader, callback)
    }

    @JvmStatic
    fun subscribe (groupList : ArrayList<GroupType>,
                             callback: ISubscribeGroupTypeCallback){
        service?.subscribeGroupType(groupList, callback)
    }

    @JvmStatic
    fun unsubscribe(groupList : ArrayList<GroupType>,
                              callback: ISubscribeGroupTypeCallback){
        service?.unsubscribeGroupType(groupList, callback)
    }

    @JvmStatic
    fun setTokenProvider(tokenProvider: ITokenProvider) {
        service?.setTokenProvider(tokenProvider)
    }
}

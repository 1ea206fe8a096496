package tv.athena.service.api.hide

import com.google.protobuf.nano.MessageNano
import tv.athena.service.api.ConnectStatus
import tv.athena.service.api.GroupType
import tv.athena.service.api.IBindCallback
import tv.athena.service.api.IMessageCallback
import tv.athena.service.api.ISubscribeGroupTypeCallback
import tv.athena.service.api.ITokenProvider
import tv.athena.service.api.IUnbindCallback

/**
 * 服务的接口，所有需要暴露给外部包使用的API，都需要这里抽象出来。
 */
interface IService {

    /**
     * 设置连接服务器的Token
     *
     * @param tokenProvider Token的提供者
     */
    fun setTokenProvider(tokenProvider: ITokenProvider)

    /**
     * 绑定数据服务平台，向其获取连接服务。
     *
     * @param uid       用户ID（业绩建议将此ID传给服务端进行校验，可避免出现UID伪造的问题）
     * @param token     根据[ITokenProvider]获取到的token
     * @param callback  绑定状态回调。
     */
    fun bind(uid: Long, token: String, callback: IBindCallback)

    /**
     * 接触绑定数据服务平台
     *
     * @param callback  解绑状态回调
     */
    fun unbind(callback: IUnbindCallback)

    /**
     * 按组类型进入了某些组类容
     *
     * @param groupTypes  [GroupType] 组类型列表。
     * @param callback     是否订阅
     */
    fun subscribeGroupType(groupTypes: ArrayList<GroupType>, callback: ISubscribeGroupTypeCallback)

    /**
     * 取消订阅某些组
     *
     * @param groupTypes  [GroupType] 组类型列表。
     * @param callback    解是否订阅
     */
    fun unsubscribeGroupType(groupTypes: ArrayList<GroupType>, callback: ISubscribeGroupTypeCallback)

    /**
     * 发送消息到数据服务平台
     *
     * @param appId        用户账号
     * @param serviceName  服务名称
     * @param methodId     方法ID
     * @param protoData    消息
     * @param extraData    附件
     * @param callback     回调
     */
    fun <T: MessageNano> sendMessage(appId:String, serviceName:String, methodId:String, protoData:MessageNano, extraData:Map<String,String>, callback: IMessageCallback<T>)

    /**
     * 从数据服务平台 获取连接状态
     *
     * @return Connection状态
     */
    fun getConnectStatus():ConnectStatus
}

/*
 * Connects the chat room screen to ChatRoomRepository, built from the remote and local chat data
 * sources, by turning each asynchronous ResultCallback into a LiveData update. Each public method
 * starts one repository call with an anonymous callback. Success payloads are filtered by runtime
 * type before they are posted, and failures post their MSThrowable to errorLiveData when one is
 * supplied. The send methods also post the message uuid on failure so the caller can find the
 * pending message. Because LiveData values are assigned directly, callbacks must arrive on the
 * main thread; onCleared clears the repository.
 */
package com.lanrotec.mobile.chatroom.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.content.Context
import com.lanrotec.mobile.chatroom.bean.ChatMetaData
import com.lanrotec.mobile.chatroom.bean.MSChatMessageInfo
import com.lanrotec.mobile.chatroom.bean.PBUpMsgByPage
import com.lanrotec.mobile.chatroom.bean.PageMsg
import com.lanrotec.mobile.chatroom.data.ChatRoomRepository
import com.lanrotec.mobile.chatroom.data.LocalChatDataSource
import com.lanrotec.mobile.chatroom.data.RemoteChatDataSource
import com.lanrotec.mobile.chatroom.parser.bean.VideoInfoWrapper
import com.lanrotec.mobile.commessenger.api.bean.MSMember
import com.lanrotec.mobile.framework.common.DataHolder
import com.lanrotec.mobile.framework.common.ResultCallback
import com.lanrotec.mobile.framework.common.Wrapper
import com.lanrotec.mobile.framework.error.MSThrowable
import com.lanrotec.mobile.home.api.MSRoomInfo

class ChatViewModel : ViewModel() {
    /**
     * Receives the message returned by a successful send; the as? cast posts null when the
     * DataHolder holds something else.
     */
    val messageLiveData = MutableLiveData<MSChatMessageInfo>()
    /**
     * Carries the uuid of a send that failed, one value per failed call.
     */
    val uuidLiveData = MutableLiveData<String>()
    val pageMsgLiveData = MutableLiveData<PageMsg>()
    /**
     * One repository per view model instance, cleared in onCleared.
     */
    private val repository = ChatRoomRepository.create(RemoteChatDataSource.getInstance(), LocalChatDataSource.create())
    val errorLiveData = MutableLiveData<MSThrowable>()
    /**
     * Set only by setRoomFlag with flag 0.
     */
    val roomJoinLiveData = MutableLiveData<Boolean>()
    /**
     * Set by setRoomFlag with any flag other than 0 and by leaveRoomById, so observers cannot tell
     * the two sources apart.
     */
    val roomLeaveLiveData = MutableLiveData<Boolean>()
    val chatMetaLiveData = MutableLiveData<ChatMetaData>()

    /**
     * 发送消息.
     * @param info 房间信息
     * @param ats 被at的用户
     * @param msgTxt 消息内容
     * @param uuid the unique id of the sending message，used under failed-cases.
     */
    fun sendMessage(info: MSRoomInfo, ats: List<MSMember>?, msgTxt: String, uuid: String) {
        // Only a DataHolder payload reaches messageLiveData; a Wrapper payload posts nothing.
        repository.sendMessage(info, ats, msgTxt, uuid, object : ResultCallback {
            override fun onSuccess(data: Any) {
                if (data is DataHolder<*>) {
                    messageLiveData.value = data.data as? MSChatMessageInfo
                }
                if (data is Wrapper<*>) {

                }
            }

            override fun onError(code: Int, throwable: MSThrowable?) {
                // The uuid is posted even when throwable is null, and before the error, so
                // observers see the failed id first.
                uuidLiveData.value = uuid
                if (throwable != null) {
                    errorLiveData.value = throwable
                }
            }

        })
    }

    /**
     * 发送视频流消息.
     * @param info 房间信息
     * @param uuid the unique id of the sending message，used under failed-cases.
     * @param videoPath the local video path.
     * @param videoInfoWrapper the video info wrapper, see [VideoInfoWrapper]
     */
    fun sendVideoMessage(context: Context, info: MSRoomInfo, uuid: String, videoPath: String, videoInfoWrapper: VideoInfoWrapper?) {
        // Failures here post only the uuid and never reach errorLiveData, unlike sendMessage.
        repository.sendVideo(context, info, uuid, videoPath, "", videoInfoWrapper, object : ResultCallback {
            override fun onSuccess(data: Any) {
                if (data is DataHolder<*>) {
                    messageLiveData.value = data.data as? MSChatMessageInfo
                }
                if (data is Wrapper<*>) {

                }
            }

            override fun onError(code: Int, throwable: MSThrowable?) {
                uuidLiveData.value = uuid
            }
        })
    }

    fun sendFileMessage(context: Context, info: MSRoomInfo, uuid: String, filePath: String) {
        // Handles success and failure the same way as sendVideoMessage.
        repository.sendFile(context, info, uuid, filePath, object : ResultCallback {
            override fun onSuccess(data: Any) {
                if (data is DataHolder<*>) {
                    messageLiveData.value = data.data as? MSChatMessageInfo
                }
                if (data is Wrapper<*>) {

                }
            }

            override fun onError(code: Int, throwable: MSThrowable?) {
                uuidLiveData.value = uuid
            }
        })
    }

    /**
     * 下拉加载聊天记录.
     *
     * @param info 当前房间信息
     * @param msgId 消息id
     * @param num 加载数量
     * @param order 消息顺序
     * @param pullpage 历史page
     */
    fun loadPageMessages(info: MSRoomInfo, msgId: String, num: Int, order: Int, pullpage: Int) {
        // pullpage is not sent to the repository but is attached to the response, so pullpage 2
        // yields PageMsg(2, messages); other response types are dropped.
        repository.loadMessages(info, msgId, num, order, object : ResultCallback {
            override fun onSuccess(data: Any) {
                if (data is PBUpMsgByPage.Resp)
                    pageMsgLiveData.value = PageMsg(pullpage, data.messages)
            }

            override fun onError(code: Int, throwable: MSThrowable?) {
                if (throwable != null) {
                    errorLiveData.value = throwable
                }
            }
        })
    }

    /**
     * 退出房间
     */
    fun leaveRoom(info: MSRoomInfo) {
        // Success is ignored, so only failures are visible; leaveRoomById instead reports its
        // result through roomLeaveLiveData.
        repository.leaveRoom(info, object : ResultCallback {
            override fun onSuccess(data: Any) {

            }

            override fun onError(code: Int, throwable: MSThrowable?) {
                if (throwable != null) {
                    errorLiveData.value = throwable
                }
            }
        })
    }

    /**
     * 删除消息
     */
    fun deleteMessage(info: MSRoomInfo, messageId: String, cmid: String) {
        // Deletion is done by recalling the message identified by both messageId and cmid; success
        // posts nothing.
        repository.recallMessage(info, messageId, cmid, object : ResultCallback {
            override fun onSuccess(data: Any) {

            }

            override fun onError(code: Int, throwable: MSThrowable?) {
                if (throwable != null) {
                    errorLiveData.value = throwable
                }
            }
        })
    }

    /**
     * 进入/退出房间
     *
     * @param flag 0 - 进入 1 - 退出
     */
    fun setRoomFlag(roomId: String, flag: Int) {
        repository.loadRoomPage(roomId, flag, object : ResultCallback {
            override fun onSuccess(data: Any) {
                // Non-Boolean results are dropped; flag then picks the target, 0 posting to
                // roomJoinLiveData and anything else to roomLeaveLiveData, so flag 1 with true
                // posts true to roomLeaveLiveData.
                if (data is Boolean) {
                    if (flag == 0) {
                        roomJoinLiveData.value = data
                    } else {
                        roomLeaveLiveData.value = data
                    }
                }
            }

            override fun onError(code: Int, throwable: MSThrowable?) {
                if (throwable != null) {
                    errorLiveData.value = throwable
                }
            }
        })
    }

    fun leaveRoomById(roomId: String) {
        repository.leaveRoomById(roomId, object : ResultCallback {
            override fun onSuccess(data: Any) {
                if (data is Boolean) {
                    roomLeaveLiveData.value = data
                }
            }

            override fun onError(code: Int, throwable: MSThrowable?) {
                if (throwable != null) {
                    errorLiveData.value = throwable
                }
            }
        })
    }

    /**
     * 获取聊天室元数据
     */
    fun loadChatMetaData(channelId: String, roomId: String, roomType: Int) {
        // Metadata is obtained by subscribing to the room; only a ChatMetaData result is posted.
        repository.subscribeRoom(channelId, roomId, roomType, object : ResultCallback {
            override fun onSuccess(data: Any) {
                if (data is ChatMetaData) {
                    chatMetaLiveData.value = data
                }
            }

            override fun onError(code: Int, throwable: MSThrowable?) {
                if (throwable != null) {
                    errorLiveData.value = throwable
                }
            }
        })
    }

    override fun onCleared() {
        super.onCleared()
        repository.clear()
    }

    companion object
}

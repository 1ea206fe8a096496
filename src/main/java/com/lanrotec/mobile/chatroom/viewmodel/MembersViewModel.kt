/*
 * Backs a channel member screen. It pages through channel members and turns each page into a
 * display list of member rows plus extra header, self and divider rows. It also queries the user's
 * role, nickname matches, the channel's total count and a single user. Each request goes to a data
 * source through a ResultCallback. The result is posted to a LiveData exposed by a getter, and
 * every failure shares errorResult. Paging depends on pageOffset, which grows by the size of each
 * loaded page and is never reset, so one instance pages through a single sequence.
 */
package com.lanrotec.mobile.chatroom.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.lanrotec.mobile.chatroom.R
import com.lanrotec.mobile.chatroom.bean.PBChannelMembersQuery
import com.lanrotec.mobile.chatroom.bean.PBLikeQuery
import com.lanrotec.mobile.chatroom.data.ChatRoomRepository
import com.lanrotec.mobile.chatroom.data.LocalChatDataSource
import com.lanrotec.mobile.chatroom.data.MemberDataSource
import com.lanrotec.mobile.chatroom.data.RemoteChatDataSource
import com.lanrotec.mobile.chatroom.bean.PBRoleQuery
import com.lanrotec.mobile.home.data.RemoteChannelsDataSource
import com.lanrotec.mobile.commessenger.api.bean.MSMember
import com.lanrotec.mobile.framework.bean.MSUser
import com.lanrotec.mobile.framework.common.ResultCallback
import com.lanrotec.mobile.framework.error.MSThrowable
import tv.athena.auth.api.AuthStore
import tv.athena.util.RuntimeInfo
import java.util.ArrayList

class MembersViewModel : ViewModel() {

    private val repository: ChatRoomRepository

    private var pageOffset: Long = 0
    private var channelId = ""
    private val errorResult = MutableLiveData<MSThrowable>()
    private val totalCountResult = MutableLiveData<Int>()
    private val userResult = MutableLiveData<MSUser>()
    /**
     * Member paging and nickname search go to this source, which onCleared also clears.
     */
    private val memberRepository = MemberDataSource.createInstance()
    private val membersResult = MutableLiveData<MutableList<MSMember>>()
    private val allMembersResult = MutableLiveData<List<MSMember>>()
    private val hasMoreResult = MutableLiveData<Boolean>()
    private val onlineCountResult = MutableLiveData<Int>()
    /**
     * A scratch buffer that buildMemberList fills and empties on each call. Observers get a copy
     * of it.
     */
    private var memberList: MutableList<MSMember> = ArrayList()
    private val likeResult = MutableLiveData<PBLikeQuery.Resp>()

    // init
    init {
        repository = ChatRoomRepository.create( RemoteChatDataSource.getInstance(), LocalChatDataSource.create())
    }

    fun getMembers() = allMembersResult

    fun getLikeResult() = likeResult

    fun getTotalCount() = totalCountResult

    fun getError() = errorResult

    /** My role in the channel (PBRoleQuery: 1 member, 2 owner, 3 admin). */
    val roleData = MutableLiveData<Int>()

    fun queryRole(channelId: String) {
        // The reply must be a PBRoleQuery.Resp, because any other type makes the cast throw. A
        // failure posts the error even when it is null.
        RemoteChannelsDataSource().refreshChannel(channelId, object : ResultCallback {
            override fun onSuccess(data: Any) {
                roleData.value = (data as PBRoleQuery.Resp).role
            }

            override fun onError(code: Int, error: MSThrowable?) {
                errorResult.value = error
            }
        })
    }

    fun getUser() = userResult

    fun getHasMore() = hasMoreResult

    fun getOnlineCount() = onlineCountResult

    /**
     * The offset sent is whatever earlier pages added up to. Calling this again before a reply
     * arrives sends the same offset twice.
     */
    fun loadMembers(channelId: String) {
        memberRepository.loadChannelMembers(this.pageOffset, channelId, object : ResultCallback {

            override fun onSuccess(data: Any) {
                if (data is PBChannelMembersQuery.Resp) {
                    // A page of 20 or more members counts as a sign that more remain. For example,
                    // a page of 20 sets hasMore to true, and a page of 19 sets it to false.
                    hasMoreResult.setValue(data.members.size >= 20)
                    onlineCountResult.setValue(data.total)
                    membersResult.value?.addAll(data.members)
                    // This runs before pageOffset is increased, so buildMemberList still sees 0 on
                    // the first page. The offline count is derived as total minus online count:
                    // total 50 with 12 online gives 38.
                    buildMemberList(data.onlineCount, data.total - data.onlineCount, data.members)
                    pageOffset += data.members.size
                }
            }

            override fun onError(code: Int, error: MSThrowable?) {
                errorResult.value = error
            }

        })
    }

    /**
     * The first page gets two leading rows, an online header and a row for the signed-in user.
     * Later pages get only their members. Each call posts only the rows it built, not the pages
     * before it.
     */
    private fun buildMemberList(onlineCount: Int, offlineCount: Int, memberItems: List<MSMember>) {
        if (pageOffset == 0L) {
            memberList.add(createOnlineHeader(onlineCount))
            memberList.add(createSelfMember())
        }
        for (member in memberItems) {
            // The signed-in user's own server entry is skipped, since the self row already stands
            // for them on the first page.
            if (member.uid != AuthStore.getUserId()) {
                memberList.add(member)
            }
            // The member whose index is the last online position gets the offline section after
            // it. With onlineCount 3, a divider and an offline header follow the member at index
            // 2. If no member in the page has that index, no offline section is added.
            if (member.index == onlineCount - 1) {
                memberList.add(createDivider())
                memberList.add(createOfflineHeader(offlineCount))
            }
        }
        allMembersResult.value = ArrayList(memberList)
        memberList.clear()
    }

    private fun createOnlineHeader(count: Int): MSMember {
        val onlineMember = MSMember()
        // The extra rows are told apart by status alone: 5 for the online header, 4 for self, 6
        // for the offline header and 7 for the divider. Only the headers carry a count in
        // nickName.
        onlineMember.status = 5

        onlineMember.nickName = String.format(RuntimeInfo.sAppContext.resources.getString(R.string.online_number), count)
        return onlineMember
    }

    private fun createSelfMember() : MSMember{
        val member = MSMember()
        member.nickName = AuthStore.getAccount().name
        member.photoUrl = AuthStore.getAccount().headUrl.toString()
        member.status = 4
        member.uid = AuthStore.getUserId()
        return member
    }

    private fun createOfflineHeader(count: Int): MSMember {
        val offlineMember = MSMember()
        offlineMember.status = 6

        offlineMember.nickName = String.format(RuntimeInfo.sAppContext.resources.getString(R.string.offline_number), count)
        return offlineMember
    }

    private fun createDivider(): MSMember {
        val divider = MSMember()
        divider.status = 7
        return divider
    }

    /**
     * A PBLikeQuery.Resp is posted to likeResult. Any other successful reply only sets hasMore to
     * true.
     */
    fun likeMember(likeName : String,ugid: String,likeType:Int){
        memberRepository.queryMembersByNickName(likeName, ugid, likeType,object:ResultCallback{
            override fun onSuccess(data: Any) {
                if (data is PBLikeQuery.Resp){
                    likeResult.setValue(data)
                }else {
                    hasMoreResult.value = true
                }
            }
            override fun onError(code: Int, error: MSThrowable?) {
                errorResult.value = error
            }

        })
    }


    private fun fetchTotalCount(channel: String) {
        // The joinChannel reply counts as a total only when it is an Int. Errors are tagged with
        // the screen name before posting, and a null error posts nothing.
        repository.joinChannel(channel, object : ResultCallback {
            override fun onSuccess(data: Any) {
                if (data is Int) {
                    totalCountResult.value = data
                }
            }

            override fun onError(code: Int, error: MSThrowable?) {
                if (error != null){
                    error.tag = "TxtChatRoomActivity"
                    errorResult.value = error
                }
            }
        })
    }

    fun loadUser(userId: Long) {
        // Only an MSUser reply is posted, and failures are swallowed, so observers of userResult
        // get no update on error.
        repository.loadRoom(userId, object : ResultCallback {
            override fun onSuccess(data: Any) {
                if (data is MSUser) {
                    userResult.value = data
                }
            }

            override fun onError(code: Int, error: MSThrowable?) {
            }
        })
    }

    fun loadTotalCount(channelId: String) {
        this.fetchTotalCount(channelId)
    }

    fun setChannelId(id: String) {
        this.channelId = id

    }



    /**
     * Clearing the ViewModel also clears the repository it created in init and the member
     * requests still running.
     */
    override fun onCleared() {
        super.onCleared()
        repository.clear()
        memberRepository.clear()
    }

}

/*
 * Declares only a request with no fields for marking messages read, with no response type.
 */
package com.lanrotec.mobile.chatroom.bean

import com.lanrotec.mobile.framework.service.BaseServiceBean

/**
 * 已读消息
 */
class PBUpSetReadMsg {

    class Req: BaseServiceBean()
}

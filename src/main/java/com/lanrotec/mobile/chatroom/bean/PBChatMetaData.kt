/*
 * Rep declares no members of its own beyond BaseServiceBean.
 */
package com.lanrotec.mobile.chatroom.bean

import com.lanrotec.mobile.framework.service.BaseServiceBean

class PBChatMetaData {
    class Rep: BaseServiceBean()
}

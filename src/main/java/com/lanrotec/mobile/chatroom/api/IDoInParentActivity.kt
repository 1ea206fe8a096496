/*
 * Host-activity callbacks for chat-room screens. All but popUpNoticeDialog have empty defaults, so
 * implementers override selectively.
 */
package com.lanrotec.mobile.chatroom.api

interface IDoInParentActivity {

    fun quitFromTxtFragment(){
        // 用于从文字聊天室退出频道
    }

    fun addSelfToVoiceSeat(){
        // 用于占麦
    }

    fun finishActivity(){

    }

    fun keyBoardStateChanged(isOpend:Boolean){

    }

    fun popUpNoticeDialog(type: Int?, text: String?, onClick: () -> Unit)

    fun hasEnteredRoom(){
        // 用了判断是否进房
    }

}

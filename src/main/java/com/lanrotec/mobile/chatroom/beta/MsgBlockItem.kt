/*
 * Declares an item type whose name argument is accepted but not stored.
 */
package com.lanrotec.mobile.chatroom.beta

class MsgBlockItem(name: String)

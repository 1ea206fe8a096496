/*
 * Immutable holder for above text, below text and an invite link.
 */
package com.lanrotec.mobile.chatroom.parser.bean

class AirplaneTicketWrapper(val aboveText: String, val belowText: String, val inviteLink: String)

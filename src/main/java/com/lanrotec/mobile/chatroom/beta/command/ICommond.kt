/*
 * Contract for commands: implementers run their work in doAction, which takes and returns nothing.
 */
package com.lanrotec.mobile.chatroom.beta.command

interface ICommond {
    fun doAction()
}

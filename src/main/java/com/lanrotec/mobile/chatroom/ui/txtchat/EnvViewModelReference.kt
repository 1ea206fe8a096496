/*
 * Exposes the envViewModel property of a TxtChatRoomFragment as a bound mutable Kotlin property
 * reference. get and set cast the stored receiver back to TxtChatRoomFragment and read or write
 * the property directly, while name, owner class and JVM getter signature describe it for
 * reflection.
 */
package com.lanrotec.mobile.chatroom.ui.txtchat

import com.lanrotec.mobile.chatroom.viewmodel.EnvViewModel
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Property reference to `TxtChatRoomFragment.envViewModel`.
 */
internal class EnvViewModelReference(receiver: TxtChatRoomFragment) : MutablePropertyReference0(receiver) {
    override fun get(): Any? {
        return (receiver as TxtChatRoomFragment).envViewModel
    }

    /**
     * Throws ClassCastException when value is neither null nor an EnvViewModel.
     */
    override fun set(value: Any?) {
        (receiver as TxtChatRoomFragment).envViewModel = value as EnvViewModel?
    }

    override val name: String
        get() = "envViewModel"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(TxtChatRoomFragment::class.java)
    }

    override fun getSignature(): String {
        return "getEnvViewModel()Lcom/lanrotec/mobile/chatroom/viewmodel/EnvViewModel;"
    }
}

/*
 * An empty marker interface that declares no members for implementers to provide.
 */
package com.lanrotec.mobile.chatroom.beta.interfaces

interface Style {
}

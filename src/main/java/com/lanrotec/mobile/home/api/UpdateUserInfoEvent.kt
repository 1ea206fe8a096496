package com.lanrotec.mobile.home.api

import tv.athena.core.event.EventMessage

/**
 * A user's profile changed (name or photo), as the server's user-update down messages report it.
 */
class UpdateUserInfoEvent(val uid: Long, val avatarUrl: String, val name: String) : EventMessage

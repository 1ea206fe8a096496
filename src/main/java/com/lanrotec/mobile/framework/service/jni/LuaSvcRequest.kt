/*
 * Immutable request from Lua naming a service, a function and a JSON body.
 */
package com.lanrotec.mobile.framework.service.jni

import com.google.gson.JsonObject

data class LuaSvcRequest(val serviceName: String, val functionName: String, val reqJson: JsonObject)

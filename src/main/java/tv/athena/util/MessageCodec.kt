/*
 * Turns objects into JSON text and back through one Gson instance that both calls share.
 */
package tv.athena.util

import com.google.gson.Gson
import java.lang.reflect.Type

/**
 * JSON codec (Gson).
 */
object MessageCodec {

    private val gson = Gson()

    @JvmStatic
    fun encode(obj: Any?): String = gson.toJson(obj)

    @JvmStatic
    fun decode(json: String, type: Type): Any? = gson.fromJson(json, type)
}

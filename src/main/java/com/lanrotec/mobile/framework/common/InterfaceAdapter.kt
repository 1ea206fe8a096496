package com.lanrotec.mobile.framework.common

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.io.Serializable
import java.lang.reflect.Type

/**
 * Gson adapter for fields declared as [Serializable], which Gson cannot instantiate by itself:
 * a value is written as its own class, and read as Gson reads an untyped value (a map, a list, a
 * string, a number or a boolean, all of which are Serializable).
 */
class InterfaceAdapter : JsonSerializer<Serializable>, JsonDeserializer<Serializable> {

    override fun serialize(src: Serializable, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        context.serialize(src, src.javaClass)

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Serializable? =
        context.deserialize<Any>(json, Any::class.java) as Serializable?
}

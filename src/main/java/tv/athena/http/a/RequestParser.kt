/*
 * Resolves a service method's HTTP verb and full URL from its method annotation, then turns each
 * parameter annotation into a RequestBuilder call. parseRequestAnnotation picks the verb and base
 * URL and may upgrade the scheme. parseParameterAnnotations sends every parameter annotation
 * through applyParameter. Before any unchecked cast, map and list parameters are checked against
 * their declared generic types with ReflectTypes. Errors pass through parameterError, formatError
 * and buildError, so each becomes an IllegalArgumentException.
 */
package tv.athena.http.a

import android.util.Log
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import tv.athena.http.RequestBuilder
import tv.athena.http.api.IMultipartBody
import tv.athena.http.api.annotations.Body
import tv.athena.http.api.annotations.DELETE
import tv.athena.http.api.annotations.Field
import tv.athena.http.api.annotations.FieldMap
import tv.athena.http.api.annotations.Get
import tv.athena.http.api.annotations.GetParam
import tv.athena.http.api.annotations.GetParamMap
import tv.athena.http.api.annotations.Header
import tv.athena.http.api.annotations.HeaderMap
import tv.athena.http.api.annotations.PUT
import tv.athena.http.api.annotations.Part
import tv.athena.http.api.annotations.PartList
import tv.athena.http.api.annotations.Post
import tv.athena.http.api.annotations.PostParam
import tv.athena.http.api.annotations.PostParamMap
import tv.athena.http.api.annotations.Query
import tv.athena.http.api.annotations.QueryMap
import tv.athena.http.api.annotations.Url
import tv.athena.util.ReflectTypes

/**
 * Turns the annotations on a service method and its parameters into settings on a RequestBuilder;
 * every rejected parameter throws IllegalArgumentException.
 */
object RequestParser {

    /**
     * upgradeScheme uses these prefixes. httpPrefix is compiled as a regex, and "http:" contains
     * no regex metacharacters, so it matches literally.
     */
    private var httpPrefix = "http:"
    private var httpsPrefix = "https:"

    private fun upgradeScheme(url: String, upgrade: Boolean): String {
        if (url.startsWith(httpsPrefix)) {
            return url
        } else {
            return if (upgrade) {
                url.replaceFirst(httpPrefix.toRegex(), httpsPrefix)
            } else {
                url
            }
        }
    }

    /**
     * The annotation's value is a key into baseUrlMap; a value that is no key there is itself the
     * URL (or its first part), and the path is appended to it.
     */
    fun <T> parseRequestAnnotation(
        request: RequestBuilder<T>, annotation: Annotation,
        baseUrlMap: Map<String, String>?,
        upgrade: Boolean
    ) {
        val httpMethod: String
        var baseUrl: String = ""
        var url: String = ""
        // Each recognised annotation assigns httpMethod exactly once. The else branch returns
        // early, so only the four verbs reach the setMethod and setBaseUrl call.
        when (annotation) {
            is Get -> {
                httpMethod = "GET"
                val baseurlKey = annotation.value
                url = annotation.path
                baseUrl = baseUrlMap?.get(baseurlKey) ?: baseurlKey
            }

            is Post -> {
                httpMethod = "POST"
                val baseurlKey = annotation.value
                // Only Post puts an extra url segment in front of path. The other verbs use path
                // alone.
                url = annotation.url + annotation.path
                baseUrl = baseUrlMap?.get(baseurlKey) ?: baseurlKey
            }

            is PUT -> {
                httpMethod = "PUT"
                val baseurlKey = annotation.value
                url = annotation.path
                baseUrl = baseUrlMap?.get(baseurlKey) ?: baseurlKey
            }

            is DELETE -> {
                httpMethod = "DELETE"
                val baseurlKey = annotation.value
                url = annotation.path
                baseUrl = baseUrlMap?.get(baseurlKey) ?: baseurlKey
            }

            // Any other method annotation (e.g. @Priority) leaves the method and URL as they are.
            else -> return
        }
        baseUrl = upgradeScheme(baseUrl, upgrade)
        request.setMethod(httpMethod).setBaseUrl(baseUrl + url)

    }

    /**
     * Call this once for each service-method parameter, passing that parameter's annotations, its
     * generic type and its runtime value. The annotations are applied in array order.
     */
    fun <T> parseParameterAnnotations(
        request: RequestBuilder<T>,
        annotations: Array<Annotation>,
        argumentType: Type, argumentValue: Any?
    ) {
        for (annotation in annotations) {
            applyParameter(request, annotation, argumentType, argumentValue)
        }
    }

    private fun <T> applyParameter(
        request: RequestBuilder<T>, annotation: Annotation,
        argumentType: Type, argument: Any?
    ) {
        // This raw class drives the String, Map and List checks below. The generic argumentType is
        // kept for reading type arguments.
        val rawParameterType = ReflectTypes.getRawType(argumentType)
        if (annotation is Url) {
            if (rawParameterType != String::class.java) {
                throw parameterError("@Url  must be of type String: $rawParameterType")
            }
            // The value is converted with toString, so the full URL comes from whatever this
            // parameter holds at call time.
            request.setUrl(argument.toString())
        } else if (annotation is Header) {
            if (rawParameterType != String::class.java) {
                throw parameterError("@Header  must be of type String: $rawParameterType")
            }
            request.addHeader(annotation.name, argument as String)
        } else if (annotation is HeaderMap) {
            // checkMapType must pass before the cast, because the cast itself is unchecked against
            // Map<String, String>.
            checkMapType(rawParameterType, argumentType)
            request.addHeaders(argument as Map<String, String>)
        } else if (annotation is PostParam) {
            // PostParam and Field both map to addParam, GetParam and Query both map to
            // addQueryParam, and the map variants map to addParams and addQueryParams. Single
            // values are converted with toString.
            request.addParam(annotation.name, argument.toString())
        } else if (annotation is PostParamMap) {
            checkMapType(rawParameterType, argumentType)
            request.addParams(argument as Map<String, String>)
        } else if (annotation is GetParam) {
            request.addQueryParam(annotation.name, argument.toString())
        } else if (annotation is GetParamMap) {
            checkMapType(rawParameterType, argumentType)
            request.addQueryParams(argument as Map<String, String>)
        } else if (annotation is Part) {
            request.setMultiPartType(annotation.mediaType)
            if (argument !is IMultipartBody) {
                throw parameterError("@Part  must be of type MultipartBody: $rawParameterType")
            }
            // By this point the argument is smart-cast to IMultipartBody, so it is passed on
            // directly.
            argument.also {
                request.addMultipartBody(it)
            }
        } else if (annotation is PartList) {
            request.setMultiPartType(annotation.mediaType)
            if (!List::class.java.isAssignableFrom(rawParameterType)) {
                throw parameterError("List parameter type must be List")
            }
            // Reads the List view of the declared type. For example, ArrayList<IMultipartBody>
            // resolves to List<IMultipartBody>, so type argument 0 gives the element type.
            val type = ReflectTypes.getSupertype(
                argumentType, rawParameterType!!,
                List::class.java
            )
            if (type !is ParameterizedType) {
                throw parameterError("List must include generic types (e.g., List<IMultipartBody>)")
            }
            val elementType: Type = ReflectTypes.getTypeArgument(0, type)
            val elementClass: Class<*>? = ReflectTypes.getRawType(elementType)

            // The element's raw class must be IMultipartBody or a subtype. A list of any other
            // element type is rejected before the unchecked cast.
            if (!IMultipartBody::class.java.isAssignableFrom(elementClass)) {
                throw parameterError("PartList   must be of type IMultipageBody -> Type $elementType")
            }
            request.addMultipartBodies(argument as List<IMultipartBody>)
        } else if (annotation is Field) {
            request.addParam(annotation.name, argument.toString())
        } else if (annotation is FieldMap) {
            checkMapType(rawParameterType, argumentType)
            request.addParams(argument as Map<String, String>)
        } else if (annotation is Query) {
            request.addQueryParam(annotation.name, argument.toString())
        } else if (annotation is QueryMap) {
            checkMapType(rawParameterType, argumentType)
            request.addQueryParams(argument as Map<String, String>)
        } else if (annotation is Body) {
            // A null body leaves the builder's body untouched.
            argument?.also {
                request.setBody(it)
            }
        } else {
            // Any annotation not handled above is logged and skipped rather than rejected.
            Log.e("HttpService:", "else ----------------------->annotation:${annotation.javaClass.name}")
        }
    }


    /**
     * Accepts only a Map whose resolved key and value types are both exactly String. For example,
     * HashMap<String, String> passes. A raw Map fails the ParameterizedType check, and Map<String,
     * Any> fails the identity comparison.
     */
    private fun checkMapType(rawParameterType: Class<*>?, argumentType: Type) {
        if (!Map::class.java.isAssignableFrom(rawParameterType)) {
            throw parameterError("Map parameter type must be Map")
        }
        val mapType = ReflectTypes.getSupertype(
            argumentType,
            rawParameterType!!, Map::class.java
        )
        if (mapType !is ParameterizedType) {
            throw parameterError("Map must include generic types (e.g., Map<String, String>)")
        }
        val keyType = ReflectTypes.getTypeArgument(0, mapType)
        val valueType = ReflectTypes.getTypeArgument(1, mapType)
        // The identity comparison works because a resolved String argument is the String Class
        // object itself. A wildcard type or any other Class fails.
        if (String::class.java !== keyType || String::class.java !== valueType) {
            throw parameterError("Map keys or values must be of type String -> keyType:$keyType ,valueType $valueType")
        }
    }


    /**
     * Builds the exception with no cause.
     */
    private fun formatError(format: String, vararg args: Any?): RuntimeException {
        return buildError(null, format, *args)
    }

    private fun buildError(
        cause: Throwable?,
        format: String,
        vararg args: Any?
    ): RuntimeException {
        // Formats the message with the given args and attaches the optional cause.
        return IllegalArgumentException(String.format(format, *args), cause)
    }

    /**
     * Appends the " (parameter #)" suffix and then formats the result. Every call in this object
     * passes no args.
     */
    private fun parameterError(message: String, vararg args: Any?): RuntimeException {
        return formatError("$message (parameter #)", *args)
    }
}

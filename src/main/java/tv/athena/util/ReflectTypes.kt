/*
 * Turns java.lang.reflect types into concrete classes and type arguments. getRawType reduces any
 * Type to a Class, and the parameter helpers read arguments out of a ParameterizedType.
 * getSupertype walks a class's interfaces and superclass recursively. At each step, substitute
 * puts the context's own arguments in place of the parent's type variables, so the supertype that
 * comes back carries concrete arguments.
 */
package tv.athena.util

import java.lang.reflect.GenericArrayType
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.lang.reflect.WildcardType

/**
 * Reading the classes and type arguments of generic types (service method signatures).
 */
object ReflectTypes {

    /**
     * An array type becomes the class of an empty array of its raw component, so List<String>[]
     * gives List[]. A wildcard uses its first upper bound, and a type variable falls back to
     * Object.
     */
    @JvmStatic
    fun getRawType(type: Type): Class<*> = when (type) {
        is Class<*> -> type
        is ParameterizedType -> type.rawType as Class<*>
        is GenericArrayType -> java.lang.reflect.Array.newInstance(getRawType(type.genericComponentType), 0).javaClass
        is WildcardType -> getRawType(type.upperBounds[0])
        is TypeVariable<*> -> Any::class.java
        else -> throw IllegalArgumentException("Unexpected type: $type")
    }

    /** The first type argument, e.g. IRequest<String> gives String; a raw type gives Object. */
    @JvmStatic
    fun getParameterType(type: Type): Type =
        if (type is ParameterizedType) getParameterUpperBound(0, type) else Any::class.java

    /** List<? extends Foo> gives Foo. */
    @JvmStatic
    fun getParameterUpperBound(index: Int, type: ParameterizedType): Type {
        val argument = type.actualTypeArguments[index]
        return if (argument is WildcardType) argument.upperBounds[0] else argument
    }

    @JvmStatic
    fun getTypeArgument(index: Int, type: ParameterizedType): Type = type.actualTypeArguments[index]

    /**
     * context seen as its supertype, with the type variables filled in:
     * HashMap<String, String> seen as Map gives Map<String, String>.
     */
    @JvmStatic
    fun getSupertype(context: Type, contextRawType: Class<*>, supertype: Class<*>): Type {
        if (contextRawType == supertype) return context
        val bindings = HashMap<TypeVariable<*>, Type>()
        if (context is ParameterizedType) {
            // Pairs each declared type variable with the argument at the same index; for
            // HashMap<String, Integer>, K maps to String and V to Integer.
            contextRawType.typeParameters.forEachIndexed { i, variable -> bindings[variable] = context.actualTypeArguments[i] }
        }
        // Interfaces are tried before the superclass, and the walk follows the first parent whose
        // raw class can be assigned to supertype.
        val parents = contextRawType.genericInterfaces.toList() + listOfNotNull(contextRawType.genericSuperclass)
        for (parent in parents) {
            val rawParent = getRawType(parent)
            if (supertype.isAssignableFrom(rawParent)) {
                return getSupertype(substitute(parent, bindings), rawParent, supertype)
            }
        }
        return supertype
    }

    /**
     * Replaces type variables found in the map and recurses into parameterized arguments;
     * wildcards, arrays and unbound variables pass through unchanged.
     */
    private fun substitute(type: Type, bindings: Map<TypeVariable<*>, Type>): Type = when (type) {
        is TypeVariable<*> -> bindings[type] ?: type
        is ParameterizedType -> {
            val arguments = type.actualTypeArguments.map { substitute(it, bindings) }.toTypedArray()
            object : ParameterizedType {
                override fun getRawType(): Type = type.rawType
                override fun getOwnerType(): Type? = type.ownerType
                override fun getActualTypeArguments(): Array<Type> = arguments.clone()
                override fun toString(): String = "${type.rawType.typeName}<${arguments.joinToString { it.typeName }}>"
            }
        }
        else -> type
    }
}

/*
 * Empty generic class with no members that only carries its type parameter T.
 */
package tv.athena.httpadapter

class TypeHolder<T>

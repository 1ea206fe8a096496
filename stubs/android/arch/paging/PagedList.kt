/*
 * Plain stand-in for android.arch.paging's PagedList (the paging library is not served): the type
 * RoomsViewModel names for a list it never fills.
 */
package android.arch.paging

abstract class PagedList<T> : AbstractList<T>()

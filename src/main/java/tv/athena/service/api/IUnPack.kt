/*
 * Interface with no members, used as the type bound of IByteArrayCallback.
 */
package tv.athena.service.api

interface IUnPack {
}

/*
 * Interface typed by an IUnPack implementation; it declares no methods.
 */
package tv.athena.service.api

interface IByteArrayCallback<K : IUnPack> {
}

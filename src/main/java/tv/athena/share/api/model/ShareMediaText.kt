/*
 * A ShareMedia carrying plain text content, fixed at construction.
 */
package tv.athena.share.api.model

class ShareMediaText(val content: String) : ShareMedia {

}

package tv.athena.share.api.model

/**
 * What a ShareMediaContent carries: a text, a link (ShareMediaImage), pictures, a file or mixed
 * content. The handlers pick their path by its type.
 */
interface ShareMedia

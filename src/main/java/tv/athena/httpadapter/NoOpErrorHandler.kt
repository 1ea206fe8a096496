/*
 * Private error handler that accepts a request and a throwable and ignores both.
 */
package tv.athena.httpadapter

import tv.athena.http.api.IRequest

private object NoOpErrorHandler : (IRequest<*>, Throwable) -> Unit {

    override fun invoke(request: IRequest<*>, e: Throwable) {
    }

}

package interceptor

import request.Request
import request.RequestResult
import size.Size

/**
 * Interceptor interface with an [intercept] function to intercept requests.
 */
interface Interceptor {

    /**
     * Produces a response for the given request.
     */
    suspend fun intercept(chain: Chain): RequestResult


    /**
     * A chain of interceptors.
     */
    interface Chain {
        /** Returns the request this chain is intended to process  */
        val request: Request

        /** Returns the size for the request in this chain  */
        val size: Size?
    }

}

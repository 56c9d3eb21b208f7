/*
 * Adds a Basic Authorization header, built from the service's edge settings, to each outgoing
 * request.
 */
package app.network

import okhttp3.Interceptor
import okhttp3.Response

internal class AuthInterceptor(
        private val service: MbpService
) : Interceptor {

    /**
     * The settings are read on every request, so later changes to them apply to the next call.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val internalReq = chain.request().newBuilder()
            .addHeader(
                "Authorization",
                "Basic " + service.edgeSettings?.authorization
            )
            .build()
        return chain.proceed(internalReq)
    }
}

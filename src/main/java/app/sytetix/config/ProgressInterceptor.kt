/*
 * Replaces every response's body with a ProgressResponseBody that wraps the original body and a
 * fresh ProgressTextUpdater; newBuilder copies the rest of the response unchanged.
 */
package app.sytetix.config

import okhttp3.Interceptor
import okhttp3.Response

class ProgressInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalResponse = chain.proceed(chain.request())

        return originalResponse.newBuilder()
            .body(
                ProgressResponseBody(originalResponse.body!!, ProgressTextUpdater())
            ).build()
    }
}

package com.bratetix.nimbus.ccloud

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * Interceptor to replace the empty body of successful 204 and 205 answers with an empty json body
 * when the content-length is not positive.
 */
class EmptyBodyInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var response = chain.proceed(chain.request())
        if (!response.isSuccessful) {
            return response
        }
        // Other success codes pass through with their bodies untouched.
        if (response.code != 204 && response.code != 205) {
            return response
        }
        val responseBody = response.body
        // A missing body or an unknown length (-1) also counts as empty.
        val contentLength = responseBody?.contentLength() ?: -1L
        if (contentLength > 0) {
            return response
        }
        // Rewritten as 200 with "{}" so JSON parsing gets a valid object instead of an empty body.
        response = response.newBuilder().code(200).body(
            "{}".toResponseBody("application/json".toMediaType())
        ).build()
        return response
    }
}

package com.tornevia.android.emoticon.network

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * Replies come as Base64 of 3DES; this hands the plain JSON on to Retrofit's Gson converter. A
 * body that does not decrypt fails the call as an IOException, like a transport failure.
 */
class ResponseDecryptInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val text = response.body!!.string()
        val json = try {
            ThreeDESUtil.responseDecrypt(text)
        } catch (e: Exception) {
            throw IOException("reply could not be decrypted", e)
        }
        return response.newBuilder()
            .body(json.toResponseBody("application/json; charset=utf-8".toMediaType()))
            .build()
    }
}

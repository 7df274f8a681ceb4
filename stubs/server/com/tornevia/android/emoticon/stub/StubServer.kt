// Stand-in for the app's server (not the real server): serves the app's REST API from memory on
// 127.0.0.1, for runs and tests. Written from the app's callers (EmoticonService and its models).
package com.tornevia.android.emoticon.stub

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESedeKeySpec
import javax.crypto.spec.IvParameterSpec

/**
 * The HTTP side: binds a free port, decodes requests, and answers every call with HTTP 200 and the
 * ApiResponse envelope, encrypted the way ThreeDESUtil.responseDecrypt reads it.
 */
class StubServer {
    private val api = StubApi()
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    /** "http://127.0.0.1:PORT/api/", ending with "/" as Retrofit wants. */
    val baseUrl: String get() = "http://127.0.0.1:${server!!.address.port}/api/"

    fun start(): StubServer {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        val pool = Executors.newFixedThreadPool(4) { r -> Thread(r, "stub-server").apply { isDaemon = true } }
        s.createContext("/api/") { ex -> try { handle(ex) } finally { ex.close() } }
        s.executor = pool
        s.start()
        server = s
        executor = pool
        api.baseUrl = baseUrl
        return this
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
    }

    /** The last verification code sent to this e-mail, or null if none is pending. */
    fun verifyCode(email: String): String? = api.verifyCode(email)

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path.removePrefix("/api/")
        val bytes = ex.requestBody.readBytes()
        if (ex.requestMethod == "GET" && path.startsWith(IMAGE_PATH)) {
            val image = api.image(path.removePrefix(IMAGE_PATH))
            if (image == null) ex.sendResponseHeaders(404, -1) else {
                ex.responseHeaders.add("Content-Type", image.type)
                ex.sendResponseHeaders(200, image.bytes.size.toLong())
                ex.responseBody.write(image.bytes)
            }
            return
        }
        val contentType = ex.requestHeaders.getFirst("Content-Type") ?: ""
        val call = StubApi.Call(
            path = path,
            token = ex.requestHeaders.getFirst("Authorization") ?: "",
            query = parseQuery(ex.requestURI.rawQuery),
            body = if (contentType.startsWith("multipart/")) JsonObject() else parseJson(bytes),
            upload = if (contentType.startsWith("multipart/")) parseMultipart(contentType, bytes) else null
        )
        val envelope = api.answer(call)
        val reply = encrypt(gson.toJson(envelope)).toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", "text/plain; charset=utf-8")
        ex.sendResponseHeaders(200, reply.size.toLong())
        ex.responseBody.write(reply)
    }

    private fun parseQuery(raw: String?): Map<String, String> = raw.orEmpty().split("&")
        .filter { it.isNotEmpty() }
        .associate { pair ->
            val (k, v) = (pair.split("=", limit = 2) + "").take(2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }

    private fun parseJson(bytes: ByteArray): JsonObject = runCatching {
        JsonParser.parseString(String(bytes, Charsets.UTF_8)).asJsonObject
    }.getOrElse { JsonObject() }

    /** Returns the first part that carries a file (the app sends one part named "Image"). */
    private fun parseMultipart(contentType: String, bytes: ByteArray): StubApi.Upload? {
        val boundary = contentType.substringAfter("boundary=", "").trim('"').ifEmpty { return null }
        // ISO-8859-1 maps each byte to one char and back, so the file bytes survive the split.
        val text = String(bytes, Charsets.ISO_8859_1)
        for (part in text.split("--$boundary")) {
            val headEnd = part.indexOf("\r\n\r\n")
            if (headEnd < 0) continue
            val head = part.substring(0, headEnd)
            val name = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: continue
            val data = part.substring(headEnd + 4).removeSuffix("\r\n")
            return StubApi.Upload(name, data.toByteArray(Charsets.ISO_8859_1))
        }
        return null
    }

    companion object {
        const val IMAGE_PATH = "resource/image/"

        // Same key and IV as ThreeDESUtil.decrypt: the 24 bytes of its key, and the key's first 8
        // bytes as the IV.
        private const val KEY = "REPLACE_WITH_24_CHAR_KEY"

        fun encrypt(text: String): String {
            val cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding")
            val key = SecretKeyFactory.getInstance("DESede").generateSecret(DESedeKeySpec(KEY.toByteArray()))
            cipher.init(Cipher.ENCRYPT_MODE, key, IvParameterSpec(KEY.toByteArray(), 0, 8))
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.toByteArray(Charsets.UTF_8)))
        }
    }
}

/** Runs the stand-in alone, printing its base URL, until the process is stopped. */
fun main() {
    val server = StubServer().start()
    println("Stand-in server for the emoticon app listening at ${server.baseUrl}")
    Thread.currentThread().join()
}

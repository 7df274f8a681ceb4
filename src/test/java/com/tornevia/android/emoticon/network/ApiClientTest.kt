/*
 * Checks how ApiClient turns server replies into its response wrapper, using the client and server
 * from StubServerRule. A success returns the body, and a refused request carries the server's
 * message as a ResultError. An unknown token gives InvalidToken and sets the login reason, and a
 * stopped server gives an IOException. A last test checks that ThreeDESUtil.encrypt gives the same
 * bytes for the same input.
 */
package com.tornevia.android.emoticon.network

import com.tornevia.android.emoticon.LoginReason
import com.tornevia.android.emoticon.StubServerRule
import com.tornevia.android.emoticon.domain.repository.UserPreferencesRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The ret mapping every ApiClient method shares, through the app's own client and the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun repliesAreUnwrappedAndMappedByRet() = runBlocking {
        val api = stub.get<ApiClient>()
        val registered = api.register("kao", "kao@example.com", "secret1")
        assertTrue(registered.isSuccessful)
        assertEquals("kao", registered.body.username)

        // Success false: the server's message comes back as a ResultError.
        val refused = api.login("kao@example.com", "wrong")
        assertTrue(refused.exception is ResponseErrorType.ResultError)
        // The message is the text the server sent with the refusal.
        assertEquals("邮箱或密码错误", refused.exception!!.message)
    }

    @Test
    fun invalidTokenAsksForSignIn() = runBlocking {
        val collect = stub.get<ApiClient>().collectEmoticon("no-such-token", 1)
        assertTrue(collect.exception is ResponseErrorType.InvalidToken)
        // Besides the error, an invalid token writes INVALID_TOKEN into the login reason, which
        // the app's sign-in prompt reads.
        assertEquals(LoginReason.Reason.INVALID_TOKEN, stub.get<UserPreferencesRepository>().loginReasonFlow.first().reason)
    }

    @Test
    fun transportFailureIsAFailure() = runBlocking {
        val api = stub.get<ApiClient>()
        // With the server stopped, no reply arrives, so the call fails at the transport, not with
        // a mapped server error.
        stub.server.stop()
        val response = api.getHomeEmoticons("", 1, 1)
        assertTrue(response.failed)
        assertTrue(response.exception is java.io.IOException)
    }

    @Test
    fun encryptUsesTheIvTakenFromThePassword() {
        // A 24-character password. Two runs on the same input must give equal bytes, so the output
        // holds no random part.
        val password = "abcdefghijklmnopqrstuvwx"
        assertArrayEquals(ThreeDESUtil.encrypt("(^_^)", password), ThreeDESUtil.encrypt("(^_^)", password))
    }
}

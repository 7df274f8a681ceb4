/*
 * Tests UserPreferencesRepository on the Robolectric application context. Account fields and the
 * token are written, then read back through getters and flows, and clearing resets them. The login
 * reason keeps its link after sign-in until the link is set empty. Koin is stopped after each
 * test.
 */
package com.tornevia.android.emoticon.domain

import androidx.test.core.app.ApplicationProvider
import com.tornevia.android.emoticon.LoginReason
import com.tornevia.android.emoticon.domain.repository.UserPreferencesRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.koin.core.context.stopKoin
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserPreferencesRepositoryTest {
    /**
     * Built directly on the application context, not taken from Koin.
     */
    private val prefs = UserPreferencesRepository(ApplicationProvider.getApplicationContext())

    @After
    fun stop() = stopKoin()

    @Test
    fun accountAndTokenAreStoredAndCleared() = runBlocking {
        prefs.setToken("t-1")
        // Stores uid 12, the name, two flags and an avatar. The later avatar update replaces only
        // the avatar.
        prefs.updateAccountUser(12, "kao", false, true, "a.png")
        prefs.updateAccountUserAvatar("b.png")
        assertEquals("t-1", prefs.getToken())
        assertEquals("b.png", prefs.getAccountUser().avatar)
        assertTrue(prefs.accountUserFlow.first().isBind)

        // Clearing resets the uid to 0, the bound flag to false and the token to the repository's
        // default.
        prefs.clearAccountUser()
        val cleared = prefs.getAccountUser()
        assertEquals(0L, cleared.uid)
        assertFalse(cleared.isBind)
        assertEquals("DEFAULT_TOKEN_PLACEHOLDER", prefs.getToken())
    }

    @Test
    fun loginReasonKeepsItsLinkUntilCleared() = runBlocking {
        prefs.setLoginReason("emo/5", LoginReason.Reason.UNBIND)
        assertEquals(LoginReason.Reason.UNBIND, prefs.loginReasonFlow.first().reason)

        // Signing in clears the reason, the link stays for the return to the screen.
        prefs.hasLogin()
        val afterLogin = prefs.loginReasonFlow.first()
        assertEquals(LoginReason.Reason.EMPTY, afterLogin.reason)
        assertEquals("emo/5", afterLogin.link)

        // Setting an empty link clears the link itself.
        prefs.setDeepLinkForLogin("")
        assertEquals("", prefs.loginReasonFlow.first().link)
    }

    @Test
    fun exitTimestampIsSaved() = runBlocking {
        // The saved timestamp comes back unchanged through exitStampFlow.
        prefs.saveExitTimestamp(1234L)
        assertEquals(1234L, prefs.exitStampFlow.first())
    }
}

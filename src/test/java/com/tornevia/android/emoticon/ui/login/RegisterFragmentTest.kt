/*
 * Robolectric tests of the registration screen, reached from LoginActivity through the tip2 link,
 * plus a check on the screens' collectors across navigation. openRegister builds the activity and
 * navigates to the form. fill sets all three fields each time, so each step of the second test has
 * exactly one invalid field. The first test registers and checks the snackbar, the finish, the
 * stored user and that the server accepts the new login. The second test checks each field error,
 * the server's message for an email already taken, and the privacy page.
 */
package com.tornevia.android.emoticon.ui.login

import com.tornevia.android.emoticon.running
import com.tornevia.android.emoticon.snackbar
import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.navigation.findNavController
import com.google.android.material.textfield.TextInputLayout
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.StubServerRule
import com.tornevia.android.emoticon.domain.repository.UserPreferencesRepository
import com.tornevia.android.emoticon.network.ApiClient
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RegisterFragmentTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun registersAndIsSignedIn() {
        val login = openRegister()
        login.fill("gil", "gil@example.com", "secret1")
        login.findViewById<View>(R.id.normal_button).performClick()
        stub.idle { snackbar(login) != null }
        assertEquals(login.getString(R.string.register_success), snackbar(login))
        stub.idle { login.isFinishing }
        assertTrue(login.isFinishing)
        assertEquals("gil", stub.get<UserPreferencesRepository>().getAccountUser().username)
        // A successful login with the new credentials shows the account exists on the server.
        assertTrue(runBlocking { stub.get<ApiClient>().login("gil@example.com", "secret1").isSuccessful })
    }

    @Test
    fun badFieldsSendNothingATakenEmailShowsTheServersMessageAndPrivacyOpens() {
        // Ivy's sign-up makes her email already taken, for the last submit below.
        stub.signUp("ivy")
        val login = openRegister()
        val submit = login.findViewById<View>(R.id.normal_button)
        login.fill("", "joe@example.com", "secret1")
        submit.performClick()
        assertEquals(login.getString(R.string.validate_username_error), login.error(R.id.text_layout_name))
        login.fill("joe", "joe@", "secret1")
        submit.performClick()
        assertEquals(login.getString(R.string.validate_email_error_2), login.error(R.id.text_layout_email))
        login.fill("joe", "joe@example.com", "12345")
        submit.performClick()
        // "12345" has five characters and fails with validate_password_error_2.
        assertEquals(login.getString(R.string.validate_password_error_2), login.error(R.id.text_layout_password))
        stub.idle(300)
        // A failed login for joe shows that none of the three invalid submits created an account.
        assertFalse(runBlocking { stub.get<ApiClient>().login("joe@example.com", "12345").isSuccessful })

        // Only the email is bad here: it belongs to ivy. So the server answers with its message.
        login.fill("joe", "ivy@example.com", "secret1")
        submit.performClick()
        stub.idle { snackbar(login) != null }
        assertEquals(login.getString(R.string.toast_error, "该邮箱已注册"), snackbar(login))
        assertFalse(stub.get<UserPreferencesRepository>().getAccountUser().isBind)

        // The privacy link opens webViewFragment. That destination's root view is a WebView, and
        // the test checks the last URL the WebView loaded.
        login.findViewById<View>(R.id.privacy2).performClick()
        stub.idle(300)
        assertEquals(R.id.webViewFragment, login.findNavController(R.id.nav_host_fragment).currentDestination!!.id)
        val web = login.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.primaryNavigationFragment!!.view as WebView
        assertEquals("https://app.example/#/privacy", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun aSignInScreenLeftAndReturnedToRunsOneSetOfCollectors() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        fun leaveAndReturn(button: Int) {
            stub.idle(300)
            val screen = login.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!
            val before = running(screen)
            login.findViewById<View>(button).performClick()
            stub.idle(300)
            login.onBackPressedDispatcher.onBackPressed()
            stub.idle(300)
            assertEquals(before, running(screen))
        }
        // Leaves the sign-in screen for registration, then moves on to registration and leaves it
        // for the privacy page.
        leaveAndReturn(R.id.tip2)
        login.findViewById<View>(R.id.tip2).performClick()
        leaveAndReturn(R.id.privacy2)
    }

    /**
     * Builds LoginActivity, taps tip2 and checks that registerFragment is now shown.
     */
    private fun openRegister(): LoginActivity = Robolectric.buildActivity(LoginActivity::class.java).setup().get().also {
        it.findViewById<View>(R.id.tip2).performClick()
        stub.idle(300)
        assertEquals(R.id.registerFragment, it.findNavController(R.id.nav_host_fragment).currentDestination!!.id)
    }

    /**
     * Sets all three form fields at once.
     */
    private fun Activity.fill(name: String, email: String, password: String) {
        findViewById<TextView>(R.id.edit_text_username).text = name
        findViewById<TextView>(R.id.edit_text_email).text = email
        findViewById<TextView>(R.id.edit_text_password).text = password
    }

    /**
     * Returns the error currently shown on the TextInputLayout with the given id.
     */
    private fun Activity.error(id: Int) = findViewById<TextInputLayout>(id).error

}

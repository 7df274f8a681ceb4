/*
 * Robolectric tests of the sign-in form in LoginActivity. The first test starts on MainActivity's
 * account tab and builds LoginActivity from the intent MainActivity started. It follows the submit
 * through the progress bar and success snackbar to both activities finishing and a new
 * MainActivity starting, then reads the stored token and account from UserPreferencesRepository.
 * The second test checks that invalid fields stop at field errors without a request. It also
 * checks that a wrong password shows the server's message and leaves the account unbound.
 */
package com.tornevia.android.emoticon.ui.login

import com.tornevia.android.emoticon.snackbar
import android.app.Activity
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputLayout
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.StubServerRule
import com.tornevia.android.emoticon.domain.repository.UserPreferencesRepository
import com.tornevia.android.emoticon.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginFragmentTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun logsInFromTheAccountPageAndReturnsToMain() {
        stub.signUp("amy")
        stub.launch().use { scenario ->
            stub.idle(500)
            lateinit var main: MainActivity
            // Keeps the activity for use outside onActivity. The stub.idle calls run its looper
            // between steps.
            scenario.onActivity { main = it }
            main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.accountFragment
            stub.idle(300)
            main.findViewById<View>(R.id.sign_in).performClick()
            // Robolectric only records started intents, so the test builds LoginActivity from the
            // recorded one to give it the same extras.
            val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
            login.text(R.id.edit_text_email, "amy@example.com")
            login.text(R.id.edit_text_password, "secret1")
            login.findViewById<View>(R.id.normal_button).performClick()
            // Checked right after the click, before any idling lets the response arrive.
            assertEquals(View.VISIBLE, login.findViewById<View>(R.id.progress_bar).visibility)
            stub.idle { snackbar(login) != null }
            assertEquals(login.getString(R.string.login_success), snackbar(login))
            stub.idle { login.isFinishing }
            assertTrue(main.isFinishing && login.isFinishing)
            // After a successful sign-in, the login screen starts a new MainActivity.
            assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
            val prefs = stub.get<UserPreferencesRepository>()
            // The stored token must differ from this constant.
            assertNotEquals("DEFAULT_TOKEN_PLACEHOLDER", prefs.getToken())
            assertEquals("amy", prefs.getAccountUser().username)
            assertTrue(prefs.getAccountUser().isBind)
        }
    }

    @Test
    fun badFieldsSendNothingAndAWrongPasswordShowsTheServersMessage() {
        stub.signUp("bob")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val submit = login.findViewById<View>(R.id.normal_button)
        // "bob@" fails the email check, so only the email field shows an error.
        login.text(R.id.edit_text_email, "bob@")
        submit.performClick()
        assertEquals(login.getString(R.string.validate_email_error_2), login.findViewById<TextInputLayout>(R.id.text_layout_email).error)
        // With a valid email and an empty password, the password field shows the error instead.
        login.text(R.id.edit_text_email, "bob@example.com")
        submit.performClick()
        assertEquals(login.getString(R.string.validate_password_error), login.findViewById<TextInputLayout>(R.id.text_layout_password).error)
        stub.idle(300)
        // No snackbar after idling means neither submit reached the server.
        assertNull(snackbar(login))
        login.text(R.id.edit_text_password, "wrong1")
        submit.performClick()
        stub.idle { snackbar(login) != null }
        // The server's own message is formatted into toast_error.
        assertEquals(login.getString(R.string.toast_error, "邮箱或密码错误"), snackbar(login))
        assertTrue(!stub.get<UserPreferencesRepository>().getAccountUser().isBind)
    }

    /**
     * Sets the text of the TextView with the given id.
     */
    private fun Activity.text(id: Int, s: String) = findViewById<TextView>(id).setText(s)

}

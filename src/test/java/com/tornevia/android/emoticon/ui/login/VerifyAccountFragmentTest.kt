/*
 * Robolectric tests of password reset, reached from LoginActivity's reset_password link.
 * verifyAccountFragment asks the server to send a code to an email, and resetPasswordFragment then
 * sets the new password. The first test sends a code and watches the send button count down for 30
 * seconds. It then reads the code the stub server holds, resets the password and logs in with it.
 * The second test checks the field checks at each step, and that a wrong code is rejected by the
 * server only at the final reset submit.
 */
package com.tornevia.android.emoticon.ui.login

import com.tornevia.android.emoticon.snackbar
import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.Button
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
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VerifyAccountFragmentTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun sendsACodeAndResetsThePassword() {
        stub.signUp("hal")
        val login = openVerify()
        val send = login.findViewById<Button>(R.id.button_code)
        login.text(R.id.edit_text_email, "hal@example.com")
        send.performClick()
        stub.idle { snackbar(login) != null }
        assertEquals(login.getString(R.string.send_code_success), snackbar(login))
        // After a successful send, the button is disabled and shows count_down_text starting at
        // 30.
        assertFalse(send.isEnabled)
        assertEquals(login.getString(R.string.count_down_text, 30), send.text.toString())
        // Advances the main looper clock by 32 s, past the 30 s countdown, which re-enables the
        // button and restores its label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(32))
        assertTrue(send.isEnabled)
        assertEquals(login.getString(R.string.send_code), send.text.toString())

        // The stub server keeps the code it issued for each email. The !! fails the test if none
        // was issued.
        login.text(R.id.edit_text_code, stub.server.verifyCode("hal@example.com")!!)
        login.findViewById<View>(R.id.submit).performClick()
        stub.idle(300)
        assertEquals(R.id.resetPasswordFragment, login.findNavController(R.id.nav_host_fragment).currentDestination!!.id)
        login.text(R.id.edit_text1, "newpass1")
        login.text(R.id.edit_text2, "newpass1")
        login.findViewById<View>(R.id.normal_button).performClick()
        // Waits for reset_success itself, since the earlier send_code_success snackbar could still
        // satisfy a plain non-null wait.
        stub.idle { snackbar(login) == login.getString(R.string.reset_success) }
        assertEquals(login.getString(R.string.reset_success), snackbar(login))
        stub.idle { login.isFinishing }
        assertTrue(login.isFinishing)
        // After the reset, the account is stored as bound.
        assertTrue(stub.get<UserPreferencesRepository>().getAccountUser().isBind)
        assertTrue(runBlocking { stub.get<ApiClient>().login("hal@example.com", "newpass1").isSuccessful })
    }

    @Test
    fun badFieldsSendNothingAndAWrongCodeShowsTheServersMessage() {
        stub.signUp("kim")
        val login = openVerify()
        login.text(R.id.edit_text_email, "kim@")
        login.findViewById<View>(R.id.button_code).performClick()
        // The bad email stops the send before any request is made.
        assertEquals(login.getString(R.string.validate_email_error_2), login.error(R.id.text_layout_email))
        login.text(R.id.edit_text_email, "kim@example.com")
        login.findViewById<View>(R.id.submit).performClick()
        // Submitting with an empty code shows validate_code_error.
        assertEquals(login.getString(R.string.validate_code_error), login.error(R.id.text_layout_code))
        stub.idle(300)
        // No code was issued for kim, which confirms nothing was sent.
        assertNull(stub.server.verifyCode("kim@example.com"))

        // No code was issued, so "000000" is wrong. Nothing checks the code at this submit; the
        // reset page's fields are used next.
        login.text(R.id.edit_text_code, "000000")
        login.findViewById<View>(R.id.submit).performClick()
        stub.idle(300)
        login.text(R.id.edit_text1, "12345")
        login.findViewById<View>(R.id.normal_button).performClick()
        // The five-character "12345" fails the length check.
        assertEquals(login.getString(R.string.validate_password_error_2), login.error(R.id.text_layout_password1))
        login.text(R.id.edit_text1, "newpass1")
        login.text(R.id.edit_text2, "newpass2")
        login.findViewById<View>(R.id.normal_button).performClick()
        // Different confirmation text shows validate_confirm_password_error.
        assertEquals(login.getString(R.string.validate_confirm_password_error), login.error(R.id.text_layout_password2))
        login.text(R.id.edit_text2, "newpass1")
        login.findViewById<View>(R.id.normal_button).performClick()
        stub.idle { snackbar(login) != null }
        // With matching passwords the request goes out, and the server rejects the code with its
        // message in toast_error.
        assertEquals(login.getString(R.string.toast_error, "验证码错误"), snackbar(login))
        assertFalse(stub.get<UserPreferencesRepository>().getAccountUser().isBind)
    }

    private fun openVerify(): LoginActivity = Robolectric.buildActivity(LoginActivity::class.java).setup().get().also {
        it.findViewById<View>(R.id.reset_password).performClick()
        stub.idle(300)
        assertEquals(R.id.verifyAccountFragment, it.findNavController(R.id.nav_host_fragment).currentDestination!!.id)
    }

    /**
     * Sets the text of the TextView with the given id.
     */
    private fun Activity.text(id: Int, s: String) = findViewById<TextView>(id).setText(s)

    /**
     * Returns the error currently shown on the TextInputLayout with the given id.
     */
    private fun Activity.error(id: Int) = findViewById<TextInputLayout>(id).error

}

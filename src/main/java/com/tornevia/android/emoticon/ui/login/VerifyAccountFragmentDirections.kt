/*
 * Builds the navigation action from the verify-account screen to the reset-password screen and
 * packs the email and code into the argument Bundle.
 */
package com.tornevia.android.emoticon.ui.login

import android.os.Bundle
import androidx.navigation.NavDirections
import com.tornevia.android.emoticon.R

class VerifyAccountFragmentDirections private constructor() {
    private data class ActionToResetPasswordFragment(
        val email: String,
        val code: String
    ) : NavDirections {
        override val actionId: Int = R.id.action_to_resetPasswordFragment

        /**
         * A new Bundle is built on each read, and the keys "email" and "code" are the names the
         * destination must read.
         */
        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString("email", this.email)
            result.putString("code", this.code)
            return result
        }
    }

    companion object {
        fun actionToResetPasswordFragment(email: String, code: String): NavDirections =
            ActionToResetPasswordFragment(email, code)
    }
}

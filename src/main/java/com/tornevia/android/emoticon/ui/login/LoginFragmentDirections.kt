/*
 * Builds the login screen's two navigation actions, each wrapping an action id in argument-less
 * ActionOnlyNavDirections.
 */
package com.tornevia.android.emoticon.ui.login

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.tornevia.android.emoticon.R

class LoginFragmentDirections private constructor() {
  companion object {
    fun actionToRegisterFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_to_registerFragment)

    fun actionToVerifyAccountFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_to_verifyAccountFragment)
  }
}

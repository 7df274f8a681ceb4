/*
 * Navigation arguments for the reset-password screen, an email and a verification code. fromBundle
 * reads them back and rejects a missing key or a null value.
 */
package com.tornevia.android.emoticon.ui.login

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * toBundle and fromBundle must use the same keys, "email" and "code".
 */
data class ResetPasswordFragmentArgs(
  val email: String,
  val code: String
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("email", this.email)
    result.putString("code", this.code)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ResetPasswordFragmentArgs {
      // The class loader is set before any read from the bundle.
      bundle.setClassLoader(ResetPasswordFragmentArgs::class.java.classLoader)
      val __email : String?
      if (bundle.containsKey("email")) {
        __email = bundle.getString("email")
        // A key that is present but null fails just as a missing one does.
        if (__email == null) {
          throw IllegalArgumentException("Argument \"email\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"email\" is missing and does not have an android:defaultValue")
      }
      val __code : String?
      if (bundle.containsKey("code")) {
        __code = bundle.getString("code")
        if (__code == null) {
          throw IllegalArgumentException("Argument \"code\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"code\" is missing and does not have an android:defaultValue")
      }
      return ResetPasswordFragmentArgs(__email, __code)
    }
  }
}

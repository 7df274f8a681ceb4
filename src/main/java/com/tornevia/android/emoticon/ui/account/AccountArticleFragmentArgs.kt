/*
 * Carries a screen's uid and category in a Bundle and reads them back. toBundle writes uid as a
 * long and category as Parcelable or Serializable, whichever the type implements. fromBundle
 * reverses this, defaulting uid to 0 and throwing if category is missing, null or of an
 * unsupported type.
 */
package com.tornevia.android.emoticon.ui.account

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.tornevia.android.emoticon.domain.AccountArticleCategory
import java.io.Serializable

data class AccountArticleFragmentArgs(
    val uid: Long = 0,
    val category: AccountArticleCategory
) : NavArgs {

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putLong("uid", this.uid)
        // Parcelable wins when the type implements both.
        if (Parcelable::class.java.isAssignableFrom(AccountArticleCategory::class.java)) {
            result.putParcelable("category", this.category as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(AccountArticleCategory::class.java)) {
            result.putSerializable("category", this.category as Serializable)
        } else {
            throw UnsupportedOperationException(
                AccountArticleCategory::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum."
            )
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AccountArticleFragmentArgs {
            // Set before any read so a Parcelable category can be unpacked with this app's
            // classes.
            bundle.classLoader = AccountArticleFragmentArgs::class.java.classLoader
            val __uid : Long
            // A missing key gives 0, matching the constructor default.
            if (bundle.containsKey("uid")) {
                __uid = bundle.getLong("uid")
            } else {
                __uid = 0
            }
            if (!bundle.containsKey("category")) {
                throw IllegalArgumentException("Required argument \"category\" is missing and does not have an android:defaultValue")
            }
            if (!Parcelable::class.java.isAssignableFrom(AccountArticleCategory::class.java) &&
                !Serializable::class.java.isAssignableFrom(AccountArticleCategory::class.java)
            ) {
                throw UnsupportedOperationException(
                    AccountArticleCategory::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            // A key that is present but holds null is rejected here, separately from the
            // missing-key check above.
            val __category = bundle.get("category") as AccountArticleCategory?
                ?: throw IllegalArgumentException("Argument \"category\" is marked as non-null but was passed a null value.")
            return AccountArticleFragmentArgs(__uid, __category)
        }
    }
}

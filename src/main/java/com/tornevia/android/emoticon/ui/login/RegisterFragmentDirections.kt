/*
 * Builds the navigation action to the web view screen and puts the url into its argument bundle
 * under the key "url". Callers use the companion factory because the action class and the outer
 * constructor are private.
 */
package com.tornevia.android.emoticon.ui.login

import android.os.Bundle
import androidx.navigation.NavDirections
import com.tornevia.android.emoticon.R

class RegisterFragmentDirections private constructor() {
    
    private data class ActionToWebViewFragment(val url : String) : NavDirections {
        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString("url", this.url)
            return result
        }

        override val actionId: Int = R.id.action_to_webViewFragment

    }

    companion object {
                fun actionToWebViewFragment (url : String) : NavDirections = ActionToWebViewFragment(url)

    }
}

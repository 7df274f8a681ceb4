/*
 * Robolectric tests of the actions on the first cell of Home's Popular list, which holds only the
 * one emoticon ann posts. After every action and every return from navigation, the cell is looked
 * up again with firstCell. The list may rebind or rebuild its views, and stub.idle with a
 * condition waits until position 0 is bound. The first test has bob signed in and covers copy,
 * collect and uncollect, tag navigation, user navigation and comments, in that order. The second
 * test collects without signing in and checks that a sign-in dialog appears and that the server
 * count stays at zero.
 */
package com.tornevia.android.emoticon.ui.epoxy

import com.tornevia.android.emoticon.snackbar
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.StubServerRule
import com.tornevia.android.emoticon.data.model.Emoticon
import com.tornevia.android.emoticon.network.ApiClient
import com.tornevia.android.emoticon.network.request.CreateEmoticonRequest
import com.tornevia.android.emoticon.ui.comment.CommentsDialog
import com.tornevia.android.emoticon.ui.home.HomeFragment
import com.tornevia.android.emoticon.ui.home.PopularEmoticonFragment
import com.tornevia.android.emoticon.ui.main.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The actions of an emoticon cell, on Home's Popular list. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class EmoticonCellTest {
    @get:Rule
    val stub = StubServerRule()

    /**
     * Signs ann up on each call, so each test calls it once.
     */
    private fun postEmoticon(): Long = runBlocking {
        val token = stub.signUp("ann")
        (stub.get<ApiClient>().createEmoticon(token, CreateEmoticonRequest("(=^･ω･^=)", "cat,dog")).data as Emoticon).id
    }

    /**
     * Home hosts its tabs as child fragments. The first PopularEmoticonFragment among them is
     * returned, and first() throws if there is none.
     */
    private fun popular(activity: MainActivity): PopularEmoticonFragment {
        val home = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.primaryNavigationFragment as HomeFragment
        return home.childFragmentManager.fragments.filterIsInstance<PopularEmoticonFragment>().first()
    }

    /**
     * Returns null while the list is missing or position 0 is not bound yet, so it can serve as a
     * wait condition.
     */
    private fun firstCell(activity: Activity): View? =
        activity.findViewById<RecyclerView>(R.id.list)?.findViewHolderForAdapterPosition(0)?.itemView

    /**
     * Reads the collect count from the server. The !! fails the test if the response has no data.
     */
    private fun collectCount(token: String, id: Long) = runBlocking {
        stub.get<ApiClient>().getEmoticonDetail(token, id).data!!.collectCount
    }

    @Test
    fun copyCollectTagUserAndComment() {
        val id = postEmoticon()
        val token = stub.signIn("bob")
        stub.launch().use { scenario ->
            scenario.onActivity { activity ->
                stub.idle { firstCell(activity) != null }
                val cell = firstCell(activity)!!
                // The cell's copy button puts the text on the clipboard and shows
                // copy_success_text in a snackbar.
                cell.findViewById<View>(R.id.button_copy).performClick()
                stub.idle(200)
                val clip = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                assertEquals("(=^･ω･^=)", clip.primaryClip!!.getItemAt(0).text)
                assertEquals(activity.getString(R.string.copy_success_text), snackbar(activity))

                // The first pass collects and the second undoes it. With expected 1, the button is
                // selected, reads "1" and the server counts 1. With expected 0, the button is
                // unselected, shows the collect label and the server counts 0.
                for (expected in listOf(1, 0)) {
                    firstCell(activity)!!.findViewById<View>(R.id.button_like).performClick()
                    // Safe calls allow for the cell being unbound while the list rebinds after the
                    // state change.
                    stub.idle { firstCell(activity)?.findViewById<View>(R.id.button_like)?.isSelected == (expected == 1) }
                    val like = firstCell(activity)!!.findViewById<TextView>(R.id.button_like)
                    assertEquals(expected == 1, like.isSelected)
                    assertEquals(if (expected == 1) "1" else activity.getString(R.string.collect), like.text.toString())
                    assertEquals(expected, collectCount(token, id))
                }

                val nav = activity.findNavController(R.id.nav_host_fragment)
                (firstCell(activity)!!.findViewById<ViewGroup>(R.id.tags_container).getChildAt(0)).performClick()
                stub.idle(300)
                assertEquals(R.id.tagFragment, nav.currentDestination!!.id)
                assertEquals("cat", nav.currentBackStackEntry!!.arguments!!.getString("tag"))
                nav.popBackStack()
                // After popping back, the list must be bound again before a fresh cell is fetched.
                stub.idle { firstCell(activity) != null }
                firstCell(activity)!!.findViewById<View>(R.id.text_view_name).performClick()
                stub.idle(300)
                assertEquals(R.id.userProfileFragment, nav.currentDestination!!.id)
                nav.popBackStack()
                stub.idle { firstCell(activity) != null }
                firstCell(activity)!!.findViewById<View>(R.id.button_comment).performClick()
                stub.idle(1000)
                // The dialog is hosted by the Popular page's child fragment manager, not by
                // Home's.
                assertTrue(popular(activity).childFragmentManager.findFragmentByTag("CommentsDialog") is CommentsDialog)
            }
        }
    }

    @Test
    fun collectWhenSignedOutShowsTheSignInPrompt() {
        val id = postEmoticon()
        stub.launch().use { scenario ->
            scenario.onActivity { activity ->
                stub.idle { firstCell(activity) != null }
                firstCell(activity)!!.findViewById<View>(R.id.button_like).performClick()
                stub.idle { ShadowDialog.getLatestDialog()?.isShowing == true }
                // The prompt is an AppCompat AlertDialog, and its message view carries
                // unbind_need_login.
                val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
                assertEquals(activity.getString(R.string.unbind_need_login),
                    dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
                // A new user's token is used only to read the count. Zero shows the signed-out
                // click recorded no collect.
                assertEquals(0, collectCount(stub.signUp("cat"), id))
            }
        }
    }
}

/*
 * Robolectric tests of the emoticon detail screen, run against the server that StubServerRule
 * provides. Each test seeds data through ApiClient with runBlocking before launching MainActivity.
 * It then routes to "emo/<id>" with stub.open and waits with stub.idle until the content text is
 * filled. The first test checks the rendered fields, then runs copy, collect, comments, tag
 * navigation and user navigation in that order, and pops back from the tag page so the detail
 * views exist again. The second test loads an id that does not exist yet, so the page fails and
 * shows its retry.
 */
package com.tornevia.android.emoticon.ui.emoticon

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.findNavController
import com.google.android.material.chip.Chip
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.StubServerRule
import com.tornevia.android.emoticon.data.model.Emoticon
import com.tornevia.android.emoticon.network.ApiClient
import com.tornevia.android.emoticon.network.request.CreateEmoticonRequest
import com.tornevia.android.emoticon.network.request.PostEmoticonCommentRequest
import com.tornevia.android.emoticon.ui.comment.CommentsDialog
import com.tornevia.android.emoticon.ui.main.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Pins the screen to 400 by 1000 dp, so layout and what fits on screen are the same on every run.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class EmoticonDetailFragmentTest {
    @get:Rule
    val stub = StubServerRule()

    /**
     * Creates an emoticon as the token's user and returns its id. The cast throws if the
     * response's data is not an Emoticon, which ends the test at once.
     */
    private fun postEmoticon(token: String): Long = runBlocking {
        (stub.get<ApiClient>().createEmoticon(token, CreateEmoticonRequest("ʕ•ᴥ•ʔ", "bear,cute")).data as Emoticon).id
    }

    /**
     * Finds the nav host's primary navigation fragment. The cast only succeeds while the detail
     * screen is the current destination; on any other screen it throws ClassCastException.
     */
    private fun detail(activity: MainActivity) = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        .childFragmentManager.primaryNavigationFragment as EmoticonDetailFragment

    /**
     * Any null view here throws, so the id must be in the current layout.
     */
    private fun text(activity: MainActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun showsTheEmoticonAndItsActionsWork() {
        // Ann owns the emoticon and its one comment, and bob signs in last, so the collect below
        // is bob's and is checked with bob's token.
        val ann = stub.signUp("ann")
        val id = postEmoticon(ann)
        runBlocking { stub.get<ApiClient>().postEmoticonComment(ann, PostEmoticonCommentRequest(id, "nice", 0)) }
        val bob = stub.signIn("bob")
        stub.launch().use { scenario ->
            scenario.onActivity { activity ->
                stub.idle(500)
                stub.open(activity, "emo/$id")
                // A non-empty content text marks the detail as loaded.
                stub.idle { text(activity, R.id.textViewContent).isNotEmpty() }
                assertEquals(View.GONE, activity.findViewById<View>(R.id.skeleton).visibility)
                assertEquals("ʕ•ᴥ•ʔ", text(activity, R.id.textViewContent))
                assertEquals("ann", text(activity, R.id.textview_username))
                // The creation time is shown as a date only, for example 2024-05-01.
                assertTrue(text(activity, R.id.textview_time).matches(Regex("\\d{4}-\\d{2}-\\d{2}")))
                val tags = activity.findViewById<ViewGroup>(R.id.tag_layout)
                // The tag string "bear,cute" from the request becomes one Chip per tag, in the
                // same order and prefixed with "#".
                assertEquals(listOf("#bear", "#cute"), (0 until tags.childCount).map { (tags.getChildAt(it) as Chip).text.toString() })
                // The one comment posted above shows as "1". The uncollected button shows its
                // label instead of a zero.
                assertEquals("1", text(activity, R.id.btn_comment))
                assertEquals(activity.getString(R.string.collect), text(activity, R.id.btn_collect))

                activity.findViewById<View>(R.id.btn_copy).performClick()
                val clip = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                assertEquals("ʕ•ᴥ•ʔ", clip.primaryClip!!.getItemAt(0).text)

                activity.findViewById<View>(R.id.btn_collect).performClick()
                // The selected state flips only after the collect has gone through, so the test
                // waits on it before reading the count.
                stub.idle { activity.findViewById<View>(R.id.btn_collect).isSelected }
                assertEquals("1", text(activity, R.id.btn_collect))
                assertEquals(1, runBlocking { stub.get<ApiClient>().getEmoticonDetail(bob, id).data!!.collectCount })

                activity.findViewById<View>(R.id.btn_comment).performClick()
                // CommentsDialog lives in the detail fragment's child manager under the tag
                // "CommentsDialog". It is dismissed so the later clicks reach the detail views.
                stub.idle(1000)
                assertTrue(detail(activity).childFragmentManager.findFragmentByTag("CommentsDialog") is CommentsDialog)
                detail(activity).childFragmentManager.findFragmentByTag("CommentsDialog").let { (it as CommentsDialog).dismiss() }
                stub.idle(300)

                // The first chip is "#bear". Clicking it opens the tag destination.
                tags.getChildAt(0).performClick()
                stub.idle(300)
                val nav = activity.findNavController(R.id.nav_host_fragment)
                assertEquals(R.id.tagFragment, nav.currentDestination!!.id)
                nav.popBackStack()
                // Popping back rebuilds the detail views, so the test waits for the user name to
                // be filled again before clicking it.
                stub.idle { text(activity, R.id.textview_username).isNotEmpty() }
                activity.findViewById<View>(R.id.textview_username).performClick()
                stub.idle(300)
                assertEquals(R.id.userProfileFragment, nav.currentDestination!!.id)
            }
        }
    }

    @Test
    fun anErrorShowsTheRetrySkeleton() {
        val ann = stub.signUp("ann")
        // Asks for the id one past the newest one, which no emoticon has yet. The assertion at the
        // next post checks that this id is the one the server hands out next.
        val id = postEmoticon(ann) + 1
        stub.launch().use { scenario ->
            scenario.onActivity { activity ->
                stub.idle(500)
                stub.open(activity, "emo/$id")
                val retry = activity.findViewById<View>(R.id.retry_button)
                // The retry button shows only after the load fails. The skeleton stays visible
                // with it.
                stub.idle { retry.visibility == View.VISIBLE }
                assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.skeleton).visibility)
                assertEquals(View.VISIBLE, retry.visibility)
                assertEquals(id, postEmoticon(ann))
                // The emoticon now exists, so a retry loads it and hides the skeleton.
                retry.performClick()
                stub.idle { text(activity, R.id.textViewContent).isNotEmpty() }
                assertEquals(View.GONE, activity.findViewById<View>(R.id.skeleton).visibility)
                assertEquals("ʕ•ᴥ•ʔ", text(activity, R.id.textViewContent))
            }
        }
    }
}

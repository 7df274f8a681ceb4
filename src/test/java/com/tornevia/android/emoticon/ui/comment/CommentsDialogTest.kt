/*
 * Runs the emoticon comments sheet end to end under Robolectric against the stub server that
 * StubServerRule provides. Each test seeds accounts, an emoticon and its comments through
 * ApiClient, then launches MainActivity and opens the sheet from the emoticon's detail page. It
 * then drives the sheet's views and checks both the rows on screen and what the server stored. The
 * rows, texts and row helpers read only comment rows of a sheet that openComments has already
 * opened and waited on. storedComments reads the server side back for comparison. JUnit builds a
 * new instance per test, so each test gets its own rule and seeded data.
 */
package com.tornevia.android.emoticon.ui.comment

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.EpoxyControllerAdapter
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.StubServerRule
import com.tornevia.android.emoticon.data.model.Emoticon
import com.tornevia.android.emoticon.network.ApiClient
import com.tornevia.android.emoticon.network.request.CreateEmoticonRequest
import com.tornevia.android.emoticon.network.request.PostEmoticonCommentRequest
import com.tornevia.android.emoticon.ui.epoxy.CommentCell
import com.tornevia.android.emoticon.ui.epoxy.LoadingEpoxyCell
import com.tornevia.android.emoticon.ui.main.MainActivity
import com.tornevia.android.emoticon.ui.report.ReportDialog
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The fixed 400dp by 1000dp screen decides how many rows the RecyclerView lays out as children,
 * and rows() and texts() see only those children.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class CommentsDialogTest {
    /**
     * The annotation targets the getter because JUnit looks for rules on public fields or methods,
     * not Kotlin properties.
     */
    @get:Rule
    val stub = StubServerRule()
    /**
     * A getter rather than a stored value, so the client is fetched from the rule each time it is
     * used.
     */
    private val api get() = stub.get<ApiClient>()

    /**
     * Creates the emoticon as the token's user, then posts each comment as a top-level comment in
     * vararg order, and returns the new id. Passing no comments leaves an emoticon with an empty
     * list, which the empty-state check uses. runBlocking bridges the suspending ApiClient calls
     * into plain test code.
     */
    private fun emoticon(token: String, vararg comments: String): Long = runBlocking {
        val id = (api.createEmoticon(token, CreateEmoticonRequest("(•‿•)", "t")).data as Emoticon).id
        // The last argument 0 is the parent id: the draft test later reads parentId 0 back for a
        // comment posted without replying.
        comments.forEach { api.postEmoticonComment(token, PostEmoticonCommentRequest(id, it, 0)) }
        id
    }

    /**
     * Reads the server's comments for the emoticon with the arguments 2 and 1 as they stand. The
     * two !! make a reply without data or without a list fail the test at once.
     */
    private fun storedComments(token: String, id: Long) = runBlocking { api.getEmoticonComments(token, id, 2, 1).data!!.comments!! }

    /**
     * Finds the page navigation currently shows, inside the nav host. The comments sheet is added
     * to this page's child fragment manager.
     */
    private fun page(activity: MainActivity): Fragment =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!

    /**
     * Opens the emoticon's detail by its link and its comments sheet from there, and waits for its
     * rows, or for the empty state where [empty]: the empty state can also show for a moment while
     * a refresh that brings rows is being stored.
     */
    private fun openComments(activity: MainActivity, id: Long, empty: Boolean = false): CommentsDialog {
        // Lets startup work settle before the link is opened, so the link lands on a ready
        // activity.
        stub.idle(500)
        stub.open(activity, "emo/$id")
        // The comment button is only clicked after the detail content has loaded its text.
        stub.idle { activity.findViewById<TextView>(R.id.textViewContent).text.isNotEmpty() }
        activity.findViewById<View>(R.id.btn_comment).performClick()
        stub.idle(500)
        // The cast throws if no sheet was added under this tag. That is why the signed-out test
        // repeats these steps by hand instead of calling this helper.
        val dialog = page(activity).childFragmentManager.findFragmentByTag("CommentsDialog") as CommentsDialog
        // An emoticon with no comments never yields rows, so in that case the wait is on the empty
        // description becoming visible.
        stub.idle { if (empty) dialog.requireView().findViewById<View>(R.id.description).visibility == View.VISIBLE else rows(dialog).isNotEmpty() }
        return dialog
    }

    private fun list(dialog: CommentsDialog) = dialog.requireView().findViewById<RecyclerView>(R.id.list)
    /**
     * Keeps only laid-out children that contain a comment text view, so the end footer and loading
     * cells are skipped.
     */
    private fun rows(dialog: CommentsDialog): List<View> = list(dialog).let { l ->
        (0 until l.childCount).map { l.getChildAt(it) }.filter { it.findViewById<View>(R.id.text_view_comment) != null }
    }
    private fun texts(dialog: CommentsDialog) = rows(dialog).map { it.findViewById<TextView>(R.id.text_view_comment).text.toString() }
    /**
     * first throws when no row shows the text, so a missing comment fails the test at that step.
     */
    private fun row(dialog: CommentsDialog, text: String) = rows(dialog).first { it.findViewById<TextView>(R.id.text_view_comment).text.toString() == text }

    /**
     * as? gives null once the post dialog has been removed, and the post test waits on that after
     * sending.
     */
    private fun postDialog(dialog: CommentsDialog) = dialog.childFragmentManager.findFragmentByTag("PostCommentDialog") as? PostCommentDialog

    @Test
    fun listsByPopularOrLatestWithTheCountAndTheEnd() {
        val ann = stub.signUp("ann")
        val id = emoticon(ann, "first", "second")
        val empty = emoticon(ann)
        // A like from a third account gives "first" one like and "second" none, so popular order
        // lists first then second. Latest lists second first because it was posted later.
        runBlocking { api.likeEmoticonComment(stub.signUp("cat"), storedComments(ann, id).first { it.content == "first" }.cid) }
        stub.signIn("bob")
        stub.launch().use { scenario ->
            scenario.onActivity { activity ->
                val dialog = openComments(activity, id)
                // The sheet may show rows before both have arrived, so the test waits for exactly
                // two.
                stub.idle { texts(dialog).size == 2 }
                assertEquals(activity.getString(R.string.comment_dialog_title, "2"),
                    dialog.requireView().findViewById<TextView>(R.id.textViewTitle).text.toString())
                assertEquals(listOf("first", "second"), texts(dialog))
                // A bare TextView with the end text as the last child shows the list reached its
                // end. This relies on both rows and the footer fitting on the configured screen.
                val last = list(dialog).getChildAt(list(dialog).childCount - 1) as TextView
                assertEquals(activity.getString(R.string.end_text), last.text.toString())

                // Switching to latest must reorder the rows and leave that toggle button checked.
                dialog.requireView().findViewById<View>(R.id.buttonLatest).performClick()
                stub.idle { texts(dialog) == listOf("second", "first") }
                assertEquals(listOf("second", "first"), texts(dialog))
                assertTrue(dialog.requireView().findViewById<com.google.android.material.button.MaterialButton>(R.id.buttonLatest).isChecked)

                // Closes the sheet and leaves the detail page before the empty emoticon is opened
                // by its own link.
                dialog.dismiss()
                activity.onBackPressedDispatcher.onBackPressed()
                val none = openComments(activity, empty, empty = true)
                // With no comments, the skeleton view and the empty text are both expected to
                // show.
                assertEquals(View.VISIBLE, none.requireView().findViewById<View>(R.id.skeleton).visibility)
                assertEquals(activity.getString(R.string.empty_text),
                    none.requireView().findViewById<TextView>(R.id.description).text.toString())
            }
        }
    }

    @Test
    fun aPageThatLoadedWithMoreToComeLeavesNoLoadingFooter() {
        val id = emoticon(stub.signUp("ann"), *Array(100) { "c$it" })
        stub.signIn("bob")
        stub.launch().use { scenario ->
            scenario.onActivity { activity ->
                val dialog = openComments(activity, id)
                // copyOfModels is the adapter's full model list, so these counts include rows
                // scrolled off screen, unlike rows().
                val models = { (list(dialog).adapter as EpoxyControllerAdapter).copyOfModels }
                // More than 20 comment models means at least the first page has been built.
                stub.idle { models().count { it is CommentCell } > 20 }
                // One extra second lets any pending page load or footer removal finish before the
                // checks.
                stub.idle(1000)
                // Fewer than 100 shows more pages remain, so the footer check applies to a page
                // that loaded with more to come.
                assertTrue(models().count { it is CommentCell } < 100)
                assertFalse(models().any { it is LoadingEpoxyCell })
            }
        }
    }

    @Test
    fun postsAndRepliesKeepingAnUnsentDraft() {
        val ann = stub.signUp("ann")
        val id = emoticon(ann, "hello")
        val bob = stub.signIn("bob")
        stub.launch().use { scenario ->
            scenario.onActivity { activity ->
                val dialog = openComments(activity, id)
                dialog.requireView().findViewById<View>(R.id.postComment).performClick()
                stub.idle(300)
                var post = postDialog(dialog)!!
                // Send stays disabled both for an empty box and, below, for whitespace only.
                assertFalse(post.binding.buttonSend.isEnabled)
                post.binding.editText.setText("   ")
                assertFalse(post.binding.buttonSend.isEnabled)
                post.binding.editText.setText("a draft")
                assertTrue(post.binding.buttonSend.isEnabled)
                // The reply label is hidden when the dialog opens from the post button rather than
                // from a row.
                assertEquals(View.GONE, post.binding.textViewReply.visibility)
                // Dismissing without sending must keep the typed text for the next opening.
                post.dismiss()
                stub.idle(300)
                dialog.requireView().findViewById<View>(R.id.postComment).performClick()
                stub.idle(300)
                post = postDialog(dialog)!!
                assertEquals("a draft", post.binding.editText.text.toString())
                post.binding.buttonSend.performClick()
                // The post dialog closes after a send, and the latest toast is then the success
                // text.
                stub.idle { postDialog(dialog) == null }
                assertEquals(activity.getString(R.string.publish_comment_success), ShadowToast.getTextOfLatestToast())
                stub.idle { "a draft" in texts(dialog) }
                assertTrue("a draft" in texts(dialog))
                // A top-level comment is stored with parentId 0.
                assertEquals(0L, storedComments(bob, id).first { it.content == "a draft" }.parentId)

                // Replying to ann's row opens the dialog empty, because the sent draft is gone,
                // and the hint names the author being answered.
                row(dialog, "hello").findViewById<View>(R.id.button_reply).performClick()
                stub.idle(300)
                post = postDialog(dialog)!!
                assertEquals("", post.binding.editText.text.toString())
                assertEquals(activity.getString(R.string.comment_reply_hint, "ann"), post.binding.textViewReply.text.toString())
                post.binding.editText.setText("hi ann")
                post.binding.buttonSend.performClick()
                stub.idle { "hi ann" in texts(dialog) }
                val hello = storedComments(bob, id).first { it.content == "hello" }
                // The reply's stored parentId equals the cid of "hello", and its row shows the
                // parent author's name.
                assertEquals(hello.cid, storedComments(bob, id).first { it.content == "hi ann" }.parentId)
                assertEquals("ann", row(dialog, "hi ann").findViewById<TextView>(R.id.text_view_parent_author_name).text.toString())
            }
        }
    }

    @Test
    fun likesAndUnlikesAComment() {
        val ann = stub.signUp("ann")
        val id = emoticon(ann, "hello")
        val bob = stub.signIn("bob")
        stub.launch().use { scenario ->
            scenario.onActivity { activity ->
                val dialog = openComments(activity, id)
                // Two rounds on the same button: the first click likes (selected, count 1) and the
                // second unlikes (not selected, count 0).
                for ((liked, count) in listOf(true to 1, false to 0)) {
                    row(dialog, "hello").findViewById<View>(R.id.button_like).performClick()
                    stub.idle { row(dialog, "hello").findViewById<View>(R.id.button_like).isSelected == liked }
                    val like = row(dialog, "hello").findViewById<TextView>(R.id.button_like)
                    // A zero count shows as empty text rather than "0". Comparing pairs reports
                    // both values in one failure.
                    assertEquals(liked to (if (count > 0) "$count" else ""), like.isSelected to like.text.toString())
                    // single() holds because "hello" is the only comment on this emoticon.
                    assertEquals(count, storedComments(bob, id).single().likeCount)
                }
            }
        }
    }

    @Test
    fun theMoreSheetDeletesOwnCopiesAndReportsOthers() {
        val ann = stub.signUp("ann")
        val id = emoticon(ann, "hello")
        val bob = stub.signIn("bob")
        runBlocking { api.postEmoticonComment(bob, PostEmoticonCommentRequest(id, "mine", 0)) }
        stub.launch().use { scenario ->
            scenario.onActivity { activity ->
                val dialog = openComments(activity, id)
                stub.idle { texts(dialog).size == 2 }
                // Opens the action sheet for the row with this text and returns its view. The
                // sheet is added under the tag "CommentActionSheet" in the comments sheet's child
                // manager.
                fun more(text: String): View {
                    row(dialog, text).findViewById<View>(R.id.button_more).performClick()
                    stub.idle(300)
                    return (dialog.childFragmentManager.findFragmentByTag("CommentActionSheet") as CommentActionSheet).requireView()
                }
                more("mine").let { sheet ->
                    assertEquals(View.GONE, sheet.findViewById<View>(R.id.textView2).visibility)
                    sheet.findViewById<View>(R.id.textView1).performClick()
                }
                val deleted = activity.getString(R.string.comment_has_deleted)
                stub.idle { "mine" !in texts(dialog) }
                assertTrue("mine" !in texts(dialog))
                // The deleted comment is still returned by the server, with deleteState 2, rather
                // than being removed.
                assertEquals(2, storedComments(bob, id).first { it.content == "mine" }.deleteState)
                // Rows left may show the deleted placeholder text besides "hello".
                assertTrue(texts(dialog).all { it == "hello" || it == deleted })

                more("hello").let { sheet ->
                    assertEquals(View.GONE, sheet.findViewById<View>(R.id.textView1).visibility)
                    // textView3 copies the comment text to the clipboard and shows the copy toast.
                    sheet.findViewById<View>(R.id.textView3).performClick()
                }
                stub.idle(300)
                val clip = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Robolectric's clipboard service keeps the clip, so it can be read back here.
                assertEquals("hello", clip.primaryClip!!.getItemAt(0).text)
                assertEquals(activity.getString(R.string.copy_success_text), ShadowToast.getTextOfLatestToast())

                more("hello").findViewById<View>(R.id.textView2).performClick()
                stub.idle(300)
                // The report dialog is added to the comments sheet's child manager, not to the
                // action sheet's.
                assertTrue(dialog.childFragmentManager.findFragmentByTag("ReportDialog") is ReportDialog)
            }
        }
    }

    @Test
    fun aSignedOutUserGetsTheSignInPromptInsteadOfTheSheet() {
        val id = emoticon(stub.signUp("ann"), "hello")
        stub.launch().use { scenario ->
            scenario.onActivity { activity ->
                stub.idle(500)
                stub.open(activity, "emo/$id")
                stub.idle { activity.findViewById<TextView>(R.id.textViewContent).text.isNotEmpty() }
                activity.findViewById<View>(R.id.btn_comment).performClick()
                // The prompt is a plain dialog, so the wait is on Robolectric's latest dialog
                // showing.
                stub.idle { ShadowDialog.getLatestDialog()?.isShowing == true }
                val prompt = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
                assertEquals(activity.getString(R.string.unbind_need_login),
                    prompt.findViewById<TextView>(android.R.id.message)!!.text.toString())
                assertNull(page(activity).childFragmentManager.findFragmentByTag("CommentsDialog"))
            }
        }
    }
}

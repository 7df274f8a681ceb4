/*
 * Robolectric tests of ReportDialog, opened from a comment's action sheet inside the comments
 * dialog or from an article's action sheet. Content is seeded through ApiClient as one user and
 * reported as another. What was reported is read through reflection from the server's private api
 * field, as reported id, resource type, reason type and reason text. In these tests an article is
 * resource type 1, an article comment 2 and an emoticon comment 3, and the reason type equals the
 * number of the radio checked. The dialog's own refusal of a missing type or missing text is
 * covered too.
 */
package com.tornevia.android.emoticon.ui.report

import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.StubServerRule
import com.tornevia.android.emoticon.data.model.Emoticon
import com.tornevia.android.emoticon.network.ApiClient
import com.tornevia.android.emoticon.network.request.CreateEmoticonRequest
import com.tornevia.android.emoticon.network.request.PostArticleCommentRequest
import com.tornevia.android.emoticon.network.request.PostEmoticonCommentRequest
import com.tornevia.android.emoticon.stub.StubApi
import com.tornevia.android.emoticon.stub.StubServer
import com.tornevia.android.emoticon.ui.main.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class ReportDialogTest {
    @get:Rule
    val stub = StubServerRule()
    /**
     * Looked up from the rule on each access rather than stored.
     */
    private val api get() = stub.get<ApiClient>()

    /** What the stand-in has received; it offers no endpoint to read reports back. */
    private fun reports() = (StubServer::class.java.getDeclaredField("api").apply { isAccessible = true }
        .get(stub.server) as StubApi).reports.map { listOf(it.reportedId, it.resourceType.toLong(), it.reasonType.toLong(), it.reason) }

    /**
     * The current screen, taken as the nav host's primary navigation fragment; the dialogs its
     * buttons open are its children.
     */
    private fun page(activity: MainActivity): Fragment =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!

    /**
     * Finds a dialog shown under host with the given tag, or null once it has been removed.
     */
    private fun child(host: Fragment, tag: String): Fragment? = host.childFragmentManager.findFragmentByTag(tag)

    /** Opens the comments sheet with [button] and reports its first comment through the "more" sheet. */
    private fun reportFirstComment(activity: MainActivity, button: Int): ReportDialog {
        // The button opens the comments dialog; the test waits for its first comment row before
        // opening that comment's more sheet.
        activity.findViewById<View>(button).performClick()
        stub.idle(500)
        val comments = child(page(activity), "CommentsDialog")!!
        val list = comments.requireView().findViewById<RecyclerView>(R.id.list)
        stub.idle { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.button_more).performClick()
        stub.idle(300)
        // In the comment action sheet, textView2 is the entry clicked to open the ReportDialog
        // under the comments dialog.
        child(comments, "CommentActionSheet")!!.requireView().findViewById<View>(R.id.textView2).performClick()
        stub.idle(300)
        return child(comments, "ReportDialog") as ReportDialog
    }

    private fun send(dialog: ReportDialog, radio: Int?, reason: String) {
        // A null radio leaves whichever type is already checked, so a later call can resend with
        // the earlier choice.
        radio?.let { dialog.requireView().findViewById<RadioButton>(it).isChecked = true }
        dialog.requireView().findViewById<EditText>(R.id.editText).setText(reason)
        dialog.requireView().findViewById<View>(R.id.button).performClick()
        // Waits for the dialog to remove itself, which the successful sends in these tests are
        // followed by.
        stub.idle { !dialog.isAdded }
    }

    @Test
    fun reportsAnArticleCommentAndTheArticle() {
        val ann = stub.signUp("ann")
        val id = runBlocking { api.createArticle(ann, "Title", "<p>body</p>").data!!.id }
        // cid is the id the comment report must carry.
        val cid = runBlocking { api.postArticleComment(ann, PostArticleCommentRequest(id, "spam", 0)).data!!.cid }
        stub.signIn("bob")
        stub.launch().use { scenario ->
            scenario.onActivity { activity ->
                stub.idle(500)
                stub.open(activity, "article/$id?title=Title")
                stub.idle { activity.findViewById<View>(R.id.skeleton).visibility == View.GONE }
                val dialog = reportFirstComment(activity, R.id.button_comment)
                // Radio 1 with an empty reason is accepted and stored with a null reason text.
                send(dialog, R.id.radio1, "")
                assertEquals(activity.getString(R.string.report_success), ShadowToast.getTextOfLatestToast())
                assertNull(child(child(page(activity), "CommentsDialog")!!, "ReportDialog"))
                assertEquals(listOf(listOf(cid, 2L, 1L, null)), reports())
                (child(page(activity), "CommentsDialog") as androidx.fragment.app.DialogFragment).dismiss()
                stub.idle(300)

                // The page's "more" link calls the page's Android interface.
                val page = shadowOf(activity.findViewById<WebView>(R.id.web_view)).getJavascriptInterface("Android")
                // showActionSheet is invoked by reflection on the registered object, as the page's
                // script would, and it opens ArticleActionSheet.
                page.javaClass.getMethod("showActionSheet").apply { isAccessible = true }.invoke(page)
                stub.idle(500)
                child(page(activity), "ArticleActionSheet")!!.requireView().findViewById<View>(R.id.report).performClick()
                stub.idle(300)
                send(child(page(activity), "ReportDialog") as ReportDialog, R.id.radio3, "illegal")
                // The article itself is reported with resource type 1, reason type 3 and its text.
                assertEquals(listOf(id, 1L, 3L, "illegal"), reports().last())
            }
        }
    }

    @Test
    fun anEmoticonCommentReportNeedsAReasonAndTextForOther() {
        val ann = stub.signUp("ann")
        val id = runBlocking { (api.createEmoticon(ann, CreateEmoticonRequest("(•‿•)", "t")).data as Emoticon).id }
        val cid = runBlocking { api.postEmoticonComment(ann, PostEmoticonCommentRequest(id, "spam", 0)).data!!.cid }
        stub.signIn("bob")
        stub.launch().use { scenario ->
            scenario.onActivity { activity ->
                stub.idle(500)
                stub.open(activity, "emo/$id")
                stub.idle { activity.findViewById<TextView>(R.id.textViewContent).text.isNotEmpty() }
                val dialog = reportFirstComment(activity, R.id.btn_comment)
                // With no type checked, the dialog refuses and shows the no-type error.
                send(dialog, null, "no type")
                assertEquals(activity.getString(R.string.report_error_no_type), ShadowToast.getTextOfLatestToast())
                // Type 8 needs text, and a single space counts as none.
                send(dialog, R.id.radio8, " ")
                assertEquals(activity.getString(R.string.report_error_no_reason), ShadowToast.getTextOfLatestToast())
                // Neither refused send reached the server.
                assertEquals(emptyList<Any>(), reports())
                // Radio 8 is still checked from the previous call, so this resend stores type 8
                // with its text under resource type 3.
                send(dialog, null, "buy now")
                assertEquals(activity.getString(R.string.report_success), ShadowToast.getTextOfLatestToast())
                assertEquals(listOf(listOf(cid, 3L, 8L, "buy now")), reports())
            }
        }
    }
}

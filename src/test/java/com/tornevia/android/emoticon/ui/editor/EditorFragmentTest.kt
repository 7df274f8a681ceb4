/*
 * Runs the article editor under Robolectric, where its RichEditor WebView loads no page. The tests
 * therefore call the editor's WebViewClient themselves: onPageFinished to mark the page loaded and
 * shouldOverrideUrlLoading to report typed HTML. They read back the JavaScript the editor
 * evaluates through Robolectric's shadow. Saving posts to StubServerRule's server and then
 * navigates to the article page, and the article id in that destination's arguments is checked
 * through ApiClient. Drafts are checked through EmoticonRepository for the signed-in account.
 */
package com.tornevia.android.emoticon.ui.editor

import com.tornevia.android.emoticon.fragment
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.navigation.findNavController
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.StubServerRule
import com.tornevia.android.emoticon.domain.Utils
import com.tornevia.android.emoticon.domain.repository.EmoticonRepository
import com.tornevia.android.emoticon.domain.repository.UserPreferencesRepository
import com.tornevia.android.emoticon.lib.richeditor.RichEditor
import com.tornevia.android.emoticon.network.ApiClient
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class EditorFragmentTest {
    @get:Rule
    val stub = StubServerRule()
    private val api get() = stub.get<ApiClient>()

    /** Opens the editor by its link; Robolectric runs no page, so the editor page is reported loaded by hand. */
    private fun openEditor(activity: AppCompatActivity, id: Long): View {
        // Id 0 opens the editor for a new article, and any other id loads that article for
        // editing.
        stub.open(activity, "createarticle?id=$id")
        val view = fragment(activity).requireView()
        val editor = view.findViewById<RichEditor>(R.id.editor)
        editor.webViewClient.onPageFinished(editor, "file:///android_asset/editor.html")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) // the calls queued before then run
        return view
    }

    /** What the page reports after typing: the editor's HTML through its callback link. */
    private fun type(view: View, html: String) = view.findViewById<RichEditor>(R.id.editor).let {
        it.webViewClient.shouldOverrideUrlLoading(it, "re-callback://$html")
    }

    /**
     * The shadow keeps only the most recent script, so each check must follow its own action
     * directly.
     */
    private fun script(view: View) = shadowOf(view.findViewById<RichEditor>(R.id.editor)).lastEvaluatedJavascript

    @Test
    fun writesANewArticleWithFormattingALinkAndAnImage() {
        val bob = stub.signIn("bob")
        stub.launch().use { scenario ->
            scenario.onActivity { activity ->
                val view = openEditor(activity, 0)
                view.findViewById<EditText>(R.id.edit_title).setText("Hello")
                type(view, "<p>body</p>")
                // Each toolbar button must become selected and send its matching RE call to the
                // page.
                mapOf(R.id.action_bold to "RE.setBold()", R.id.action_italic to "RE.setItalic()",
                    R.id.action_strikethrough to "RE.setStrikeThrough()", R.id.action_underline to "RE.setUnderline()",
                    R.id.action_heading2 to "RE.setHeading('2')", R.id.action_insert_bullets to "RE.setBullets()",
                    R.id.action_insert_numbers to "RE.setNumbers()").forEach { (button, js) ->
                    view.findViewById<View>(button).performClick()
                    // A short idle lets the queued JavaScript call run before it is read.
                    stub.idle(50)
                    assertTrue(view.findViewById<View>(button).isSelected)
                    // The script is the failure message, so a mismatch shows what was actually
                    // sent.
                    assertTrue(script(view), script(view).contains(js))
                }
                // a link through LinkDialog
                view.findViewById<View>(R.id.action_insert_link).performClick()
                stub.idle(300)
                // single fails if no LinkDialog, or more than one, is among the editor's child
                // fragments.
                val link = (fragment(activity).childFragmentManager.fragments.single { it is LinkDialog } as DialogFragment).dialog as AlertDialog
                link.findViewById<EditText>(R.id.link_site_edit_text)!!.setText("Example")
                link.findViewById<EditText>(R.id.link_url_edit_text)!!.setText("https://example.com")
                link.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
                stub.idle(100)
                // The link call carries the URL first, then the site text.
                assertTrue(script(view), script(view).contains("RE.insertLink('https://example.com', 'Example')"))
                // an image picked from the gallery, uploaded to the stand-in and inserted
                view.findViewById<View>(R.id.action_insert_image).performClick()
                stub.idle(300)
                (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
                stub.idle(100)
                // Writes the PNG bytes to an app file, which is returned through the FileProvider
                // authority as the picked image.
                val picked = File(activity.getExternalFilesDir("Pictures"), "cat.png").apply { writeBytes(PNG) }
                // Answers the very intent the editor started for a result, so its result handler
                // runs.
                val request = shadowOf(activity).nextStartedActivityForResult.intent
                shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                    Intent().setData(FileProvider.getUriForFile(activity, Utils.AUTHORITY_FILE, picked)))
                stub.idle { script(view).contains("insertImage") }
                // The inserted image address begins with the server's base URL, which shows the
                // file was uploaded before insertion.
                assertTrue(script(view), script(view).contains("RE.insertImage('${stub.server.baseUrl}"))

                view.findViewById<View>(R.id.button_save).performClick()
                val nav = activity.findNavController(R.id.nav_host_fragment)
                stub.idle { nav.currentDestination!!.id == R.id.articleFragment }
                assertEquals(R.id.articleFragment, nav.currentDestination!!.id)
                // The article page receives the new article's id, which is used to read the saved
                // title back.
                val id = nav.currentBackStackEntry!!.arguments!!.getLong("id")
                assertEquals("Hello", runBlocking { api.getArticleById(bob, id).body.title })
                // the saved article replaced the editor: Back leaves it for the page before
                activity.onBackPressedDispatcher.onBackPressed()
                stub.idle(300)
                // The editor is gone from the back stack, so one Back lands on home.
                assertEquals(R.id.homeFragment, nav.currentDestination!!.id)
            }
        }
    }

    @Test
    fun editsAnOwnArticle() {
        val alice = stub.signIn("alice")
        val id = runBlocking { api.createArticle(alice, "Old", "<p>old</p>").body.id }
        stub.launch().use { scenario ->
            scenario.onActivity { activity ->
                val view = openEditor(activity, id)
                val title = view.findViewById<EditText>(R.id.edit_title)
                // The title fills in only after the article loads, so the wait comes before the
                // HTML check.
                stub.idle { title.text.toString() == "Old" }
                assertEquals("<p>old</p>", view.findViewById<RichEditor>(R.id.editor).html)
                title.setText("New")
                view.findViewById<View>(R.id.button_save).performClick()
                val nav = activity.findNavController(R.id.nav_host_fragment)
                stub.idle { nav.currentDestination!!.id == R.id.articleFragment }
                assertEquals(id, nav.currentBackStackEntry!!.arguments!!.getLong("id"))
                assertEquals("New", runBlocking { api.getArticleById(alice, id).body.title })
            }
        }
    }

    @Test
    fun saveNeedsTitleAndContentAndADraftIsOfferedThenDeletedOnPublishing() {
        stub.signIn("carol")
        stub.launch().use { scenario ->
            scenario.onActivity { activity ->
                var view = openEditor(activity, 0)
                val save = view.findViewById<View>(R.id.button_save)
                val title = view.findViewById<EditText>(R.id.edit_title)
                title.setText("Draft")
                assertFalse(save.isEnabled)
                title.setText(" ")
                type(view, "<p>text</p>")
                // A title of only a space counts as empty even with content present.
                assertFalse(save.isEnabled)
                title.setText("Draft")
                assertTrue(save.isEnabled)
                // leaving with text offers to save a draft
                activity.onBackPressedDispatcher.onBackPressed()
                stub.idle(300)
                (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
                val nav = activity.findNavController(R.id.nav_host_fragment)
                stub.idle { nav.currentDestination!!.id != R.id.editorFragment }
                assertEquals(R.id.homeFragment, nav.currentDestination!!.id)
                // the next new article offers it
                view = openEditor(activity, 0)
                // A new editor with a stored draft shows the offer dialog, and the positive button
                // restores both title and HTML.
                stub.idle { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
                (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
                stub.idle(100)
                assertEquals("Draft", view.findViewById<EditText>(R.id.edit_title).text.toString())
                assertEquals("<p>text</p>", view.findViewById<RichEditor>(R.id.editor).html)
                view.findViewById<View>(R.id.button_save).performClick()
                stub.idle { nav.currentDestination!!.id == R.id.articleFragment }
                stub.idle(300)
                val uid = stub.get<UserPreferencesRepository>().getAccountUser().uid
                // After publishing, no main draft remains for the account's uid.
                assertNull(runBlocking { stub.get<EmoticonRepository>().getMainDraft(uid) })
            }
        }
    }

    /**
     * The bytes are decoded once with java.util.Base64 and written as the picked image file.
     */
    private companion object {
        /** A 1x1 PNG. */
        val PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==")
    }
}

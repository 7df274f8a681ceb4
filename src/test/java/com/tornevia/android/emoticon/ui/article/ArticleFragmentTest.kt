/*
 * Drives the article screen through StubServerRule. The test opens an article by its link, waits
 * for the WebView to show, and then calls the Java methods that the page's script would call
 * through the interface added as "Android". Assertions cover the toolbar and the like and collect
 * counts with what the server then holds. They also cover the error skeleton and retry, the action
 * sheet for the owner and for others, the sign-in prompt for guests, and the image gallery.
 */
package com.tornevia.android.emoticon.ui.article

import android.app.AlertDialog
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.MaterialToolbar
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.StubServerRule
import com.tornevia.android.emoticon.network.ApiClient
import com.tornevia.android.emoticon.network.request.PostArticleCommentRequest
import com.tornevia.android.emoticon.ui.ImageGalleryDialog
import com.tornevia.android.emoticon.ui.components.SkeletonView
import com.tornevia.android.emoticon.ui.report.ReportDialog
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class ArticleFragmentTest {
    @get:Rule
    val stub = StubServerRule()
    private val api get() = stub.get<ApiClient>()

    private fun article(token: String, title: String, content: String = "<p>hi</p>") =
        runBlocking { api.createArticle(token, title, content).body.id }

    /**
     * The current page is the primary navigation fragment of the nav host's child fragment
     * manager, so it changes as the test navigates.
     */
    private fun current(activity: AppCompatActivity): Fragment =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!

    /** Opens the article by its link and calls the page's bridge method [name], as the page's script does. */
    private fun openAndCall(activity: AppCompatActivity, id: Long, name: String? = null, vararg args: Any): View {
        // The link carries the id and the title T, which the toolbar shows.
        stub.open(activity, "article/$id?title=T")
        val web = current(activity).requireView().findViewById<WebView>(R.id.web_view)
        // The WebView turns visible once the article is loaded; the bridge is called only after
        // that.
        stub.idle { web.visibility == View.VISIBLE }
        if (name != null) bridge(web, name, *args)
        stub.idle(300)
        return current(activity).requireView()
    }

    /**
     * Takes the object Robolectric holds under "Android", finds the first declared method with
     * that name by reflection, makes it accessible and invokes it with the given arguments.
     */
    private fun bridge(web: WebView, name: String, vararg args: Any): Any? = shadowOf(web).getJavascriptInterface("Android").let { b ->
        b.javaClass.declaredMethods.first { it.name == name }.apply { isAccessible = true }.invoke(b, *args)
    }

    /**
     * The sheet is a child fragment of the current page found by tag. The !! fails the test when
     * no sheet is shown.
     */
    private fun sheet(activity: AppCompatActivity) =
        current(activity).childFragmentManager.findFragmentByTag("ArticleActionSheet")!!.requireView()

    @Test
    fun readsTheArticleAndLikesAndCollectsIt() {
        val alice = stub.signUp("alice")
        val id = article(alice, "Cats", "<p>meow</p>")
        runBlocking {
            // Carol's like and alice's comment make both counts 1 before bob opens the page.
            api.likeArticle(stub.signUp("carol"), id)
            api.postArticleComment(alice, PostArticleCommentRequest(id, "nice", 1))
        }
        val bob = stub.signIn("bob")
        stub.launch().use { scenario ->
            scenario.onActivity { activity ->
                val view = openAndCall(activity, id)
                val web = view.findViewById<WebView>(R.id.web_view)
                assertEquals("T", view.findViewById<MaterialToolbar>(R.id.app_bar).title)
                assertEquals(View.GONE, view.findViewById<View>(R.id.skeleton).visibility)
                // The page is the bundled article.html. The article reaches it through
                // getArticleData as JSON text holding the title and the content.
                assertEquals("file:///android_asset/article/article.html", shadowOf(web).lastLoadedUrl)
                val data = bridge(web, "getArticleData") as String
                assertTrue(data, data.contains("\"Title\":\"Cats\"") && data.contains("meow"))
                val like = view.findViewById<TextView>(R.id.button_like)
                val collect = view.findViewById<TextView>(R.id.button_collect)
                assertEquals("1", view.findViewById<TextView>(R.id.button_comment).text.toString())
                assertEquals("1", like.text.toString())
                assertFalse(like.isSelected)
                // Like goes from 1 to 2 and collect from 0 to 1. The server must then report both
                // as set for bob.
                like.performClick()
                collect.performClick()
                stub.idle { like.isSelected && collect.isSelected }
                assertEquals(listOf("2", "1"), listOf(like.text.toString(), collect.text.toString()))
                val held = runBlocking { api.getArticleById(bob, id).body }
                assertEquals(listOf(true, true, 2, 1), listOf(held.isLiked, held.isCollected, held.likeCount, held.collectCount))
                bridge(web, "navigateToUser")
                stub.idle(300)
                assertEquals(R.id.userProfileFragment, activity.findNavController(R.id.nav_host_fragment).currentDestination!!.id)
            }
        }
    }

    @Test
    fun aFailedLoadShowsTheErrorSkeletonAndRetryLoadsAgain() {
        val alice = stub.signUp("alice")
        stub.launch().use { scenario ->
            scenario.onActivity { activity ->
                stub.open(activity, "article/1?title=T")
                val view = current(activity).requireView()
                val skeleton = view.findViewById<SkeletonView>(R.id.skeleton)
                stub.idle { skeleton.state == SkeletonView.State.Error }
                assertEquals(SkeletonView.State.Error, skeleton.state)
                assertEquals(View.GONE, view.findViewById<View>(R.id.web_view).visibility)
                assertEquals(1L, article(alice, "Late"))
                skeleton.findViewById<View>(R.id.retry_button).performClick()
                stub.idle { view.findViewById<View>(R.id.web_view).visibility == View.VISIBLE }
                assertEquals(View.GONE, skeleton.visibility)
            }
        }
    }

    @Test
    fun theOwnerEditsOrDeletesTheArticle() {
        val alice = stub.signIn("alice")
        val id = article(alice, "Mine")
        stub.launch().use { scenario ->
            scenario.onActivity { activity ->
                val nav = activity.findNavController(R.id.nav_host_fragment)
                // For the owner, the sheet hides report and shows edit and delete.
                openAndCall(activity, id, "showActionSheet")
                val sheet = sheet(activity)
                assertEquals(listOf(View.GONE, View.VISIBLE, View.VISIBLE),
                    listOf(R.id.report, R.id.edit, R.id.delete).map { sheet.findViewById<View>(it).visibility })
                sheet.findViewById<View>(R.id.edit).performClick()
                stub.idle(300)
                assertEquals(R.id.editorFragment, nav.currentDestination!!.id)
                // Edit passes the article id as the "id" argument.
                assertEquals(id, nav.currentBackStackEntry!!.arguments!!.getLong("id"))
                nav.popBackStack()
                stub.idle(300)
                // After the pop the page has a new view, so the WebView is looked up again.
                bridge(current(activity).requireView().findViewById(R.id.web_view), "showActionSheet")
                stub.idle(300)
                // The delete needs the dialog's positive button. The page then leaves for home,
                // and the server no longer returns the article.
                sheet(activity).findViewById<View>(R.id.delete).performClick()
                stub.idle(300)
                (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog)
                    .getButton(AlertDialog.BUTTON_POSITIVE).performClick()
                stub.idle { nav.currentDestination!!.id != R.id.articleFragment }
                assertEquals(R.id.homeFragment, nav.currentDestination!!.id)
                assertTrue(runBlocking { api.getArticleById(alice, id).failed })
            }
        }
    }

    @Test
    fun othersReportTheArticleAndAGuestIsAskedToSignIn() {
        val id = article(stub.signUp("alice"), "Theirs")
        stub.launch().use { scenario ->
            scenario.onActivity { activity ->
                openAndCall(activity, id, "showActionSheet")
                // A guest asking for the sheet gets the need-login dialog, and no sheet is added.
                stub.idle { ShadowDialog.getLatestDialog()?.isShowing == true }
                assertEquals(activity.getString(R.string.unbind_need_login),
                    ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
                assertEquals(null, current(activity).childFragmentManager.findFragmentByTag("ArticleActionSheet"))
            }
        }
        // Signs in before the second launch, so bob sees the sheet as a reader who is not the
        // owner.
        stub.signIn("bob")
        stub.launch().use { scenario ->
            scenario.onActivity { activity ->
                openAndCall(activity, id, "showActionSheet")
                val sheet = sheet(activity)
                // For someone who is not the owner, only report is shown.
                assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE),
                    listOf(R.id.report, R.id.edit, R.id.delete).map { sheet.findViewById<View>(it).visibility })
                sheet.findViewById<View>(R.id.report).performClick()
                stub.idle(300)
                assertTrue(current(activity).childFragmentManager.fragments.any { it is ReportDialog })
            }
        }
    }

    @Test
    fun anImageOpensTheGalleryAtTheTappedOne() {
        val id = article(stub.signUp("alice"), "Pics")
        stub.launch().use { scenario ->
            scenario.onActivity { activity ->
                openAndCall(activity, id, "previewImage", arrayOf("http://127.0.0.1/a.png", "http://127.0.0.1/b.png", "http://127.0.0.1/c.png"), 1)
                val gallery = current(activity).childFragmentManager.fragments.filterIsInstance<ImageGalleryDialog>().single()
                val view = (gallery as DialogFragment).requireView()
                assertEquals(1, view.findViewById<ViewPager2>(R.id.pager).currentItem)
                assertEquals("2/3", view.findViewById<TextView>(R.id.text_view).text.toString())
            }
        }
    }
}

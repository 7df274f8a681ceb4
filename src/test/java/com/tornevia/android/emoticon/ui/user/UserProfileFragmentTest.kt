/*
 * Robolectric tests of another user's profile, opened by a user link. They check the header, the
 * tab labels with counts, the emoticons and articles pages, a like from a cell, and the paged
 * list's end after that like. ann is signed in and bob owns the content, so user/2 is expected to
 * be bob, the second account created. cells forces a measure and layout on a page's RecyclerView
 * before reading its children. Pages are found among the profile's child fragments by class rather
 * than by pager tag.
 */
package com.tornevia.android.emoticon.ui.user

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import com.airbnb.epoxy.EpoxyControllerAdapter
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.StubServerRule
import com.tornevia.android.emoticon.network.ApiClient
import com.tornevia.android.emoticon.network.request.CreateEmoticonRequest
import com.tornevia.android.emoticon.ui.epoxy.EmoticonCell
import com.tornevia.android.emoticon.ui.epoxy.EndEpoxyCell
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class UserProfileFragmentTest {
    @get:Rule
    val stub = StubServerRule()

    /**
     * Measures and lays the list out at 1200 px wide and height tall, so RecyclerView attaches and
     * binds rows even though the test never draws it; a taller height attaches more rows. Returns
     * an empty list while the page has no view, so it can run inside idle conditions, and keeps
     * only children that contain textId.
     */
    private fun cells(page: Fragment, textId: Int, height: Int = 4000): List<View> {
        val list = page.view?.findViewById<RecyclerView>(R.id.list) ?: return emptyList()
        list.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1200, height)
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(textId) != null }
    }

    private fun texts(page: Fragment, textId: Int) = cells(page, textId).map { it.findViewById<TextView>(textId).text.toString() }

    @Test
    fun theDeepLinkOpensAProfileWithItsEmoticonsAndArticlesTabs() {
        val ann = stub.signIn("ann")
        val bob = stub.signUp("bob")
        val api = stub.get<ApiClient>()
        runBlocking {
            api.createEmoticon(bob, CreateEmoticonRequest("(^_^)", "smile"))
            api.createEmoticon(bob, CreateEmoticonRequest("(o_o)", "look"))
            api.createArticle(bob, "Bob's post", "<p>hi</p>")
        }
        stub.launch().use { scenario ->
            scenario.onActivity { activity ->
                stub.open(activity, "user/2")
                val profile = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
                    .childFragmentManager.primaryNavigationFragment as UserProfileFragment
                val view = profile.requireView()
                val tabs = view.findViewById<TabLayout>(R.id.tab_layout)
                val page = { type: Class<*> -> profile.childFragmentManager.fragments.firstOrNull { type.isInstance(it) } }
                // Waits for the article count in the second tab label and for both emoticon rows
                // before any assertion.
                stub.idle { tabs.getTabAt(1)?.text == "文章 1" && page(UserEmoticonsFragment::class.java)?.let { texts(it, R.id.text_view_content).size } == 2 }
                assertEquals("bob", view.findViewById<TextView>(R.id.username).text.toString())
                assertEquals("bob", view.findViewById<MaterialToolbar>(R.id.top_app_bar).title.toString())
                // The join date must be today's date in the default locale, since bob was created
                // during this test.
                assertEquals(activity.getString(R.string.user_join_time, SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())),
                    view.findViewById<TextView>(R.id.join_time).text.toString())
                assertEquals(listOf("表情 2", "文章 1"), (0..1).map { tabs.getTabAt(it)!!.text.toString() })

                val emoticons = page(UserEmoticonsFragment::class.java)!!
                // Compared as a set, so the order of bob's emoticons is not fixed.
                assertEquals(setOf("(^_^)", "(o_o)"), texts(emoticons, R.id.text_view_content).toSet())
                cells(emoticons, R.id.text_view_content).first { it.findViewById<TextView>(R.id.text_view_content).text == "(o_o)" }
                    .findViewById<View>(R.id.button_like).performClick()
                // The like is checked through the API: ann's collected emoticons, page 1, must
                // hold only the liked one.
                stub.idle { runBlocking { api.getEmoticonCollected(ann, 1).body.emoticonList!!.size } == 1 }
                assertEquals(listOf("(o_o)"), runBlocking { api.getEmoticonCollected(ann, 1).body.emoticonList!!.map { it.content } })

                tabs.getTabAt(1)!!.select()
                stub.idle { page(UserArticlesFragment::class.java)?.let { texts(it, R.id.text_view_title) } == listOf("Bob's post") }
                val articles = page(UserArticlesFragment::class.java)!!
                assertEquals(listOf("Bob's post"), texts(articles, R.id.text_view_title))
                // Tapping the article row navigates to articleFragment.
                cells(articles, R.id.text_view_title)[0].performClick()
                stub.idle(300)
                assertEquals(R.id.articleFragment, activity.findNavController(R.id.nav_host_fragment).currentDestination!!.id)
            }
        }
    }

    @Test
    fun afterALikeTheEmoticonsTabStillShowsTheEndOfItsList() {
        val ann = stub.signIn("ann")
        val bob = stub.signUp("bob")
        val api = stub.get<ApiClient>()
        // Seventy emoticons from bob give a long list whose models must all arrive after the like.
        runBlocking { repeat(70) { api.createEmoticon(bob, CreateEmoticonRequest("(^_^)$it", "smile")) } }
        stub.launch().use { scenario ->
            scenario.onActivity { activity ->
                stub.open(activity, "user/2")
                val profile = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
                    .childFragmentManager.primaryNavigationFragment as UserProfileFragment
                val page = { profile.childFragmentManager.fragments.firstOrNull { it is UserEmoticonsFragment } }
                val list = { page()!!.requireView().findViewById<RecyclerView>(R.id.list) }
                stub.idle { page()?.view != null && list().childCount > 0 }
                list().getChildAt(0).findViewById<View>(R.id.button_like).performClick()
                stub.idle { runBlocking { api.getEmoticonCollected(ann, 1).body.emoticonList!!.size } == 1 }
                stub.idle(1000)
                val models = { (list().adapter as EpoxyControllerAdapter).copyOfModels }
                // The 20000 px layout binds many rows at once. Binding a model makes the paging
                // controller ask its differ for that item, which loads further pages near the end.
                // So this condition keeps loading going until all 70 cells exist.
                stub.idle { cells(page()!!, R.id.text_view_content, 20000).isNotEmpty() && models().count { it is EmoticonCell } == 70 }
                stub.idle(500)
                assertEquals(70, models().count { it is EmoticonCell })
                // The last model must be EndEpoxyCell: after the like, the list still reaches and
                // shows its end.
                assertTrue(models().last() is EndEpoxyCell)
            }
        }
    }
}

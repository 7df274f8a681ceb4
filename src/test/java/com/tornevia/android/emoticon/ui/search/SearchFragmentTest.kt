/*
 * Robolectric tests that drive the search screen from a launched app. Each test seeds emoticons
 * and articles through ApiClient before launch, then steers the UI by views. search submits a
 * query, tab switches result pages, and texts and skeleton read what a page shows. current looks
 * the shown fragment up again on each call, so a lookup always reaches whatever the nav host shows
 * at that moment.
 */
package com.tornevia.android.emoticon.ui.search

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.StubServerRule
import com.tornevia.android.emoticon.network.ApiClient
import com.tornevia.android.emoticon.network.request.CreateEmoticonRequest
import com.tornevia.android.emoticon.ui.components.SkeletonView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class SearchFragmentTest {
    @get:Rule
    val stub = StubServerRule()
    /**
     * This is a getter, so stub.get runs at each use inside a test, after JUnit has applied the
     * rule, not while the test class is being constructed.
     */
    private val api get() = stub.get<ApiClient>()

    private fun current(activity: AppCompatActivity): Fragment =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!

    /** The list of the search tab [page] (0 emoticons, 1 articles), once it shows. */
    private fun tab(activity: AppCompatActivity, page: Int): View {
        // Selecting the tab makes the pager create its page. The page is then found by the tag "f"
        // plus its position, which is how ViewPager2's FragmentStateAdapter tags fragments when
        // item ids equal positions.
        current(activity).requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(page)!!.select()
        stub.idle(300)
        return current(activity).childFragmentManager.findFragmentByTag("f$page")!!.requireView()
    }

    /**
     * Reads only rows currently attached to the RecyclerView. Rows without the given view are
     * dropped by mapNotNull, so an empty result means no matching row has bound yet.
     */
    private fun texts(list: RecyclerView, id: Int) = (0 until list.childCount).mapNotNull {
        list.getChildAt(it).findViewById<TextView>(id)?.text?.toString()
    }

    private fun search(activity: AppCompatActivity, query: String) =
        current(activity).requireView().findViewById<EditText>(R.id.edit_text_search).run {
            setText(query)
            onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            stub.idle(300)
        }

    /**
     * Null while the skeleton is hidden, so a null result means the page shows its rows rather
     * than a loading or empty state.
     */
    private fun skeleton(view: View) = view.findViewById<SkeletonView>(R.id.skeleton).let {
        if (it.visibility == View.VISIBLE) it.state else null
    }

    @Test
    fun searchFromHomeListsEmoticonsAndArticles() {
        // Data is written as alice while the app runs signed in as bob, so the results are another
        // user's content.
        val alice = stub.signUp("alice")
        runBlocking {
            api.createEmoticon(alice, CreateEmoticonRequest("(=^･ω･^=)", "cat"))
            api.createEmoticon(alice, CreateEmoticonRequest("(U・x・U)", "dog"))
            api.createArticle(alice, "A cat story", "<p>meow</p>")
        }
        stub.signIn("bob")
        stub.launch().use { scenario ->
            scenario.onActivity { activity ->
                val nav = activity.findNavController(R.id.nav_host_fragment)
                // Opens search from the toolbar menu item rather than by a link, then checks that
                // navigation reached searchFragment.
                current(activity).requireView().findViewById<MaterialToolbar>(R.id.topAppBar)
                    .menu.performIdentifierAction(R.id.menu_item_search, 0)
                stub.idle(300)
                assertEquals(R.id.searchFragment, nav.currentDestination!!.id)
                search(activity, "cat")
                val emoticons = tab(activity, 0).findViewById<RecyclerView>(R.id.list)
                stub.idle { texts(emoticons, R.id.text_view_content).isNotEmpty() }
                // Of the two emoticons, only the one tagged cat matches the query, so exactly one
                // row is expected.
                assertEquals(listOf("(=^･ω･^=)"), texts(emoticons, R.id.text_view_content))
                emoticons.getChildAt(0).findViewById<View>(R.id.button_copy).performClick()
                val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                assertEquals("(=^･ω･^=)", clipboard.primaryClip!!.getItemAt(0).text.toString())

                val articles = tab(activity, 1).findViewById<RecyclerView>(R.id.list)
                stub.idle { texts(articles, R.id.text_view_title).isNotEmpty() }
                // The articles page answers the same query, and the one article's title contains
                // cat.
                assertEquals(listOf("A cat story"), texts(articles, R.id.text_view_title))
                articles.getChildAt(0).performClick()
                stub.idle(300)
                assertEquals(R.id.articleFragment, nav.currentDestination!!.id)
            }
        }
    }

    @Test
    fun aQueryWithNoMatchShowsTheEmptyState() {
        runBlocking { api.createEmoticon(stub.signUp("alice"), CreateEmoticonRequest("(=^･ω･^=)", "cat")) }
        stub.launch().use { scenario ->
            scenario.onActivity { activity ->
                stub.open(activity, "search?query=zzz")
                val emoticons = tab(activity, 0)
                // The link starts the screen with a query that matches nothing, so the emoticons
                // page must show SkeletonView.State.Empty.
                stub.idle { skeleton(emoticons) == SkeletonView.State.Empty }
                assertEquals(SkeletonView.State.Empty, skeleton(emoticons))
                // a no-match search right after a matching one
                search(activity, "cat")
                // A match hides the skeleton. The next no-match search must bring Empty back
                // rather than keep the earlier rows.
                stub.idle { skeleton(emoticons) == null }
                assertEquals(null, skeleton(emoticons))
                search(activity, "zzz")
                stub.idle { skeleton(emoticons) == SkeletonView.State.Empty }
                assertEquals(SkeletonView.State.Empty, skeleton(emoticons))
                val articles = tab(activity, 1)
                // No article exists at all, so the articles page is empty for any query.
                stub.idle { skeleton(articles) == SkeletonView.State.Empty }
                assertEquals(SkeletonView.State.Empty, skeleton(articles))
            }
        }
    }
}

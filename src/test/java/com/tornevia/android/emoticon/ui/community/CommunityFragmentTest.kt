/*
 * Runs the community tab under Robolectric against StubServerRule's server. Articles are seeded
 * through ApiClient, the tab is opened through bottom navigation, and titles are read from the
 * rows the list has laid out. Navigation results are checked through the NavController's current
 * destination. One test runs as a signed-in user and follows the list to an article, an author and
 * the editor. The other runs as a guest and gets the sign-in prompt.
 */
package com.tornevia.android.emoticon.ui.community

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.StubServerRule
import com.tornevia.android.emoticon.network.ApiClient
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class CommunityFragmentTest {
    @get:Rule
    val stub = StubServerRule()

    /**
     * Selecting the bottom item navigates to the tab, and the idle lets that commit. The function
     * returns the view of the page shown in the nav host, and it is called again after each return
     * so the view is looked up anew.
     */
    private fun openCommunity(activity: Activity): View {
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.communityFragment
        stub.idle(300)
        return (activity as AppCompatActivity).supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.primaryNavigationFragment!!.requireView()
    }

    /**
     * mapNotNull drops children without a title view, such as footers.
     */
    private fun titles(list: RecyclerView) = (0 until list.childCount).mapNotNull {
        list.getChildAt(it).findViewById<TextView>(R.id.text_view_title)?.text?.toString()
    }

    @Test
    fun listsRefreshesAndOpensTheArticleTheAuthorAndTheEditor() {
        val alice = stub.signUp("alice")
        val api = stub.get<ApiClient>()
        runBlocking { api.createArticle(alice, "First", "<p>one</p>") }
        stub.signIn("bob")
        stub.launch().use { scenario ->
            scenario.onActivity { activity ->
                val nav = activity.findNavController(R.id.nav_host_fragment)
                val view = openCommunity(activity)
                val list = view.findViewById<RecyclerView>(R.id.list)
                stub.idle { titles(list) == listOf("First") }
                assertEquals(listOf("First"), titles(list))
                // pull to refresh shows a newer article
                runBlocking { api.createArticle(alice, "Second", "<p>two</p>") }
                val swipe = view.findViewById<SwipeRefreshLayout>(R.id.swiperefresh)
                (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
                    .get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
                // The newer article must come first after the refresh.
                stub.idle { titles(list) == listOf("Second", "First") }
                assertEquals(listOf("Second", "First"), titles(list))

                // Child 1 is "First" at this point, and tapping the row opens the article page.
                list.getChildAt(1).performClick()
                stub.idle(300)
                assertEquals(R.id.articleFragment, nav.currentDestination!!.id)
                nav.popBackStack()
                stub.idle(300)
                openCommunity(activity).findViewById<RecyclerView>(R.id.list).let { l ->
                    stub.idle { l.childCount > 0 }
                    // Tapping the author name on a row opens that user's profile rather than the
                    // article.
                    l.getChildAt(0).findViewById<View>(R.id.text_view_name).performClick()
                }
                stub.idle(300)
                assertEquals(R.id.userProfileFragment, nav.currentDestination!!.id)
                nav.popBackStack()
                stub.idle(300)
                // For a signed-in user the floating button goes to the editor.
                openCommunity(activity).findViewById<View>(R.id.floating_action_button).performClick()
                stub.idle { nav.currentDestination!!.id == R.id.editorFragment }
                assertEquals(R.id.editorFragment, nav.currentDestination!!.id)
            }
        }
    }

    @Test
    fun theWriteButtonAsksAGuestToSignIn() {
        stub.launch().use { scenario ->
            scenario.onActivity { activity ->
                openCommunity(activity).findViewById<View>(R.id.floating_action_button).performClick()
                stub.idle { ShadowDialog.getLatestDialog()?.isShowing == true }
                val dialog = ShadowDialog.getLatestDialog()
                assertEquals(activity.getString(R.string.unbind_need_login),
                    dialog.findViewById<TextView>(android.R.id.message).text.toString())
                assertEquals(R.id.communityFragment, activity.findNavController(R.id.nav_host_fragment).currentDestination!!.id)
            }
        }
    }
}

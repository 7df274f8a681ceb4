/*
 * Robolectric test of the creator ranking, reached from the second card of the carousel shown
 * after launch. Accounts are seeded with different numbers of emoticons. The test checks the
 * header's creator count, the order by works count with each row's name, count and rank chip, and
 * that tapping a row opens that creator's profile. Rows are looked up by adapter position, with
 * position 0 holding the header.
 */
package com.tornevia.android.emoticon.ui.rankcreator

import android.view.View
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.StubServerRule
import com.tornevia.android.emoticon.network.ApiClient
import com.tornevia.android.emoticon.network.request.CreateEmoticonRequest
import com.tornevia.android.emoticon.ui.main.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class RankCreatorFragmentTest {
    @get:Rule
    val stub = StubServerRule()

    /**
     * Returns the item view at a list position, or null while the list or that holder does not
     * exist yet, so wait conditions can poll it.
     */
    private fun row(activity: MainActivity, position: Int): View? =
        activity.findViewById<RecyclerView>(R.id.list)?.findViewHolderForAdapterPosition(position)?.itemView

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    @Test
    fun theCarouselOpensTheCreatorRankInOrderAndATapOpensTheProfile() {
        // Emoticons per user; mapOf keeps this insertion order, so accounts are created bob, ann,
        // cat, while the rank must read ann 3, cat 2, bob 1.
        val works = mapOf("bob" to 1, "ann" to 3, "cat" to 2)
        runBlocking {
            works.forEach { (name, n) ->
                val token = stub.signUp(name)
                // Each content string is the name plus the repeat index, such as ann0, ann1 and
                // ann2.
                repeat(n) { stub.get<ApiClient>().createEmoticon(token, CreateEmoticonRequest("$name$it", "t")) }
            }
        }
        stub.launch().use { scenario ->
            scenario.onActivity { activity ->
                stub.idle(500)
                val carousel = activity.findViewById<RecyclerView>(R.id.carousel)
                // Scrolls so the second card has a view holder before it is clicked.
                carousel.scrollToPosition(1)
                stub.idle(300)
                carousel.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
                // Row 3 is the last of three creators after the header, so once it exists the
                // whole list has loaded.
                stub.idle { row(activity, 3) != null }
                val nav = activity.findNavController(R.id.nav_host_fragment)
                assertEquals(R.id.rankCreatorFragment, nav.currentDestination!!.id)
                // The header label is formatted with 3, the number of ranked creators.
                assertEquals(activity.getString(R.string.rank_creator_label, 3), text(row(activity, 0)!!, R.id.text_view_label))
                for ((rank, name) in listOf("ann", "cat", "bob").withIndex()) {
                    val row = row(activity, rank + 1)!!
                    assertEquals(name, text(row, R.id.username))
                    assertEquals(activity.getString(R.string.works_count, works[name]), text(row, R.id.count))
                    assertEquals(activity.getString(R.string.rank_no, rank + 1), row.findViewById<Chip>(R.id.chip).text.toString())
                }
                // Row 2 is cat, and the profile it opens should carry uid 3, cat being the third
                // account signed up.
                row(activity, 2)!!.performClick()
                stub.idle(300)
                assertEquals(R.id.userProfileFragment, nav.currentDestination!!.id)
                assertEquals(3L, nav.currentBackStackEntry!!.arguments!!.getLong("uid"))
            }
        }
    }
}

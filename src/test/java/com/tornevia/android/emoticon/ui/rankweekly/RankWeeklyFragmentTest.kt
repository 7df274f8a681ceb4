/*
 * Robolectric test of the weekly emoticon ranking, opened from the first carousel card. Four
 * emoticons are seeded with distinct collect counts. The test then checks the header, the order
 * and colour of each rank chip, and the copy and like actions on the top cell, confirming the like
 * against the server's collect count.
 */
package com.tornevia.android.emoticon.ui.rankweekly

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.StubServerRule
import com.tornevia.android.emoticon.data.model.Emoticon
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
class RankWeeklyFragmentTest {
    @get:Rule
    val stub = StubServerRule()

    private fun row(activity: MainActivity, position: Int): View? =
        activity.findViewById<RecyclerView>(R.id.list)?.findViewHolderForAdapterPosition(position)?.itemView

    /** Emoticon i (1..4) is collected by i users, so the rank is 4, 3, 2, 1. */
    @Test
    fun theCarouselOpensTheWeeklyRankInOrderWithItsCellActions() {
        val api = stub.get<ApiClient>()
        // Tokens for four accounts; all four emoticons are created by ann, the first of them.
        val users = listOf("ann", "bob", "cat", "dan").map { stub.signUp(it) }
        runBlocking {
            for (i in 1..4) {
                val id = (api.createEmoticon(users[0], CreateEmoticonRequest("emo$i", "t")).data as Emoticon).id
                // Emoticon i is collected by the first i users, so emo1 has 1 collect and emo4 has
                // 4.
                users.take(i).forEach { api.collectEmoticon(it, id) }
            }
        }
        // Eve has collected nothing, so her like below moves emo4 from 4 collects to 5 and back.
        val eve = stub.signIn("eve")
        stub.launch().use { scenario ->
            scenario.onActivity { activity ->
                stub.idle(500)
                activity.findViewById<RecyclerView>(R.id.carousel).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
                // Row 4 is the last of four ranks after the header, so once it exists the list is
                // complete.
                stub.idle { row(activity, 4) != null }
                assertEquals(R.id.rankWeeklyFragment, activity.findNavController(R.id.nav_host_fragment).currentDestination!!.id)
                val header = row(activity, 0)!!
                assertEquals(activity.getString(R.string.rank_weekly), header.findViewById<TextView>(R.id.text_view_title).text.toString())
                assertEquals(activity.getString(R.string.rank_weekly_label, 4), header.findViewById<TextView>(R.id.text_view_label).text.toString())
                // Expected chip colours by rank: ranks 1 to 3 each have their own colour and rank
                // 4 uses rank_0.
                val colours = listOf(R.color.rank_1, R.color.rank_2, R.color.rank_3, R.color.rank_0)
                for (rank in 1..4) {
                    val cell = row(activity, rank)!!
                    // Rank r holds emo(5 - r): rank 1 is emo4 and rank 4 is emo1.
                    assertEquals("emo${5 - rank}", cell.findViewById<TextView>(R.id.text_view_content).text.toString())
                    val chip = cell.findViewById<Chip>(R.id.rank_chip)
                    assertEquals(activity.getString(R.string.rank_no, rank), chip.text.toString())
                    assertEquals(activity.getColor(colours[rank - 1]), chip.chipBackgroundColor!!.defaultColor)
                }

                // The copy button puts the top cell's content, emo4, on the clipboard.
                row(activity, 1)!!.findViewById<View>(R.id.button_copy).performClick()
                val clip = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                assertEquals("emo4", clip.primaryClip!!.getItemAt(0).text)
                // The like button toggles: the first press selects it and shows 5, the second
                // unselects it and shows 4, and each state must match the server's collect count.
                for ((selected, count) in listOf(true to 5, false to 4)) {
                    row(activity, 1)!!.findViewById<View>(R.id.button_like).performClick()
                    stub.idle { row(activity, 1)?.findViewById<View>(R.id.button_like)?.isSelected == selected }
                    val like = row(activity, 1)!!.findViewById<TextView>(R.id.button_like)
                    assertEquals(selected to "$count", like.isSelected to like.text.toString())
                    // The id is looked up through the weekly rank rather than assumed.
                    val id = runBlocking { api.getRankWeekly(eve).data!!.items.first { it.content == "emo4" }.id }
                    assertEquals(count, runBlocking { api.getEmoticonDetail(eve, id).data!!.collectCount })
                }
            }
        }
    }
}

/*
 * Reuses the popular-list page unchanged except that its order is ListOrder.Latest.
 */
package com.tornevia.android.emoticon.ui.tag

import com.tornevia.android.emoticon.domain.ListOrder

class TagLatestChildFragment : TagPopularChildFragment() {
    override val order = ListOrder.Latest
}

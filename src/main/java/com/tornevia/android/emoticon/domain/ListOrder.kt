/*
 * Sort orders for lists, each carrying an integer type code.
 */
package com.tornevia.android.emoticon.domain

enum class ListOrder(val type: Int) {
    Popular(1), Latest(2)
}

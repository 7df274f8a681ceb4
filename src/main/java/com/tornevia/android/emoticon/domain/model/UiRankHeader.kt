/*
 * Describes one rank list header; only label can be reassigned.
 */
package com.tornevia.android.emoticon.domain.model

data class UiRankHeader(
    val id: Int = 0,
    val title: String,
    val slogan: String,
    val imageResource: Int,
    var label: String? = null,
)

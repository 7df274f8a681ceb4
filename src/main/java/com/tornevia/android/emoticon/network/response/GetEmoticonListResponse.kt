/*
 * Wraps one page of emoticons with its paging info; the list is nullable even though it defaults
 * to empty.
 */
package com.tornevia.android.emoticon.network.response

import com.google.gson.annotations.SerializedName
import com.tornevia.android.emoticon.data.model.Emoticon

data class GetEmoticonListResponse(
    @SerializedName("List") val emoticonList: List<Emoticon>? = emptyList(),
    @SerializedName("Paging") val paging: PageInfo
)

/*
 * Wraps one page of emoticon comments with its paging info; the list is nullable, so callers must
 * check it first.
 */
package com.tornevia.android.emoticon.network.response

import com.google.gson.annotations.SerializedName
import com.tornevia.android.emoticon.data.model.EmoticonComment

data class GetEmoticonCommentsResponse(
    @SerializedName("List") val comments: List<EmoticonComment>? = null,
    @SerializedName("Paging") val paging: PageInfo
)

/*
 * Gson request body that sends one emoticon id under the JSON key "FontsId".
 */
package com.tornevia.android.emoticon.network.request

import com.google.gson.annotations.SerializedName

data class DeleteEmoticonRequest(
    @SerializedName("FontsId")
    val eid: Long
)

/*
 * Describes an uploaded image parsed from JSON: its id, URL, width and height, each nullable.
 */
package com.tornevia.android.emoticon.network.response

import com.google.gson.annotations.SerializedName

data class GetUploadImageResponse(
        @SerializedName("Id") val id: Int?,
        @SerializedName("ResourceUrl") val src: String?,
        @SerializedName("Width") val width: Int?,
        @SerializedName("Height") val height: Int?
)

/*
 * Holds an article's id and title with its author's id, name and avatar, and writes them to a
 * Parcel and reads them back so they can pass between Android components.
 */
package com.tornevia.android.emoticon.domain.model

import android.os.Parcel
import android.os.Parcelable

data class UiArticle(
    val id: Long,
    val title: String,
    val userId: Long = 0L,
    val username: String = "",
    val userAvatar: String = ""
):Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(title)
        parcel.writeLong(userId)
        parcel.writeString(username)
        parcel.writeString(userAvatar)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UiArticle> {
        override fun createFromParcel(parcel: Parcel): UiArticle {
            // Reads the values back in write order (long, string, long, string, string); a null
            // title, username or avatar throws here.
            return UiArticle(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<UiArticle?> {
            return arrayOfNulls(size)
        }
    }
}

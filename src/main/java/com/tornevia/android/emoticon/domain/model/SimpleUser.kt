/*
 * Holds a user's id and name, with an optional avatar and time, and writes them to a Parcel and
 * reads them back so the object can pass between Android components.
 */
package com.tornevia.android.emoticon.domain.model

import android.os.Parcel
import android.os.Parcelable

data class SimpleUser(
    val uid: Long,
    val username: String,
    val avatar: String? = null,
    val time: String? = null
) : Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(uid)
        parcel.writeString(username)
        parcel.writeString(avatar)
        parcel.writeString(time)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SimpleUser> {
        override fun createFromParcel(parcel: Parcel): SimpleUser {
            // Reads the fields in the same order writeToParcel wrote them; a null username read
            // here throws, because only the username is non-null.
            return SimpleUser(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<SimpleUser?> {
            return arrayOfNulls(size)
        }
    }
}

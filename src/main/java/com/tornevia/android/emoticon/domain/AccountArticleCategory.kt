/*
 * Lets the account article categories travel in a Parcel by their constant name, written by
 * writeToParcel and turned back by createFromParcel.
 */
package com.tornevia.android.emoticon.domain

import android.os.Parcel
import android.os.Parcelable

enum class AccountArticleCategory : Parcelable {
    Created, Collected, Liked;
    @Suppress("UNCHECKED_CAST")
    companion object CREATOR : Parcelable.Creator<AccountArticleCategory>{
        override fun createFromParcel(parcel: Parcel): AccountArticleCategory {
            // Throws if the string read is null or matches no constant name.
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<AccountArticleCategory?> {
            return arrayOfNulls(size)
        }

    }
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
    }
}

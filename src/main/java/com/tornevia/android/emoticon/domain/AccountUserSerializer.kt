/*
 * DataStore serializer for the AccountUser protobuf message: readFrom parses the whole stream,
 * writeTo writes the message out, and defaultValue is used when nothing has been stored yet.
 */
package com.tornevia.android.emoticon.domain

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import com.google.protobuf.InvalidProtocolBufferException
import com.tornevia.android.emoticon.AccountUser
import java.io.InputStream
import java.io.OutputStream

object AccountUserSerializer : Serializer<AccountUser> {
    override val defaultValue: AccountUser = AccountUser.getDefaultInstance()

    override suspend fun readFrom(input: InputStream): AccountUser {
        try {
            return AccountUser.parseFrom(input)
        } catch (exception: InvalidProtocolBufferException) {
            // Rewrapping as CorruptionException reports unparsable stored bytes to DataStore as
            // corrupt data rather than as a generic failure.
            throw CorruptionException("Cannot read proto accountUser.", exception)
        }
    }

    override suspend fun writeTo(t: AccountUser, output: OutputStream) {
        t.writeTo(output)
    }
}

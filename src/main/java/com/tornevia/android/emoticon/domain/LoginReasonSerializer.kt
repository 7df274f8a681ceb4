/*
 * DataStore serializer for the LoginReason protobuf message: readFrom parses the whole stream,
 * writeTo writes the message out, and defaultValue is used when nothing has been stored yet.
 */
package com.tornevia.android.emoticon.domain

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import com.google.protobuf.InvalidProtocolBufferException
import com.tornevia.android.emoticon.LoginReason
import java.io.InputStream
import java.io.OutputStream

object LoginReasonSerializer : Serializer<LoginReason> {
    override val defaultValue: LoginReason = LoginReason.getDefaultInstance()

    override suspend fun readFrom(input: InputStream): LoginReason {
        try {
            return LoginReason.parseFrom(input)
        } catch (exception: InvalidProtocolBufferException) {
            // Rewrapping as CorruptionException reports unparsable stored bytes to DataStore as
            // corrupt data rather than as a generic failure.
            throw CorruptionException("Cannot read proto loginReason.", exception)
        }
    }

    override suspend fun writeTo(t: LoginReason, output: OutputStream) {
        t.writeTo(output)
    }
}

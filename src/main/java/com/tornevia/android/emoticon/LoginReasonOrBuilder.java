package com.tornevia.android.emoticon;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read-only accessors shared by LoginReason and its Builder, so either can be read alike.
 */
public interface LoginReasonOrBuilder extends MessageLiteOrBuilder {

    /**
     * <code>string link = 1;</code>
     */
    String getLink();

    ByteString getLinkBytes();

    /**
     * <code>Reason reason = 2;</code>
     */
    LoginReason.Reason getReason();

    /**
     * <code>Reason reason = 2;</code>
     */
    int getReasonValue();
}

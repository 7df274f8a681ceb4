package com.tornevia.android.emoticon;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

public final class LoginReason extends GeneratedMessageLite<LoginReason, LoginReason.Builder>
        implements LoginReasonOrBuilder {
    public static final int LINK_FIELD_NUMBER = 1;
    private static volatile Parser<LoginReason> PARSER;
    public static final int REASON_FIELD_NUMBER = 2;
    private static final LoginReason DEFAULT_INSTANCE = new LoginReason();
    private int reason_;
    private String link_ = "";

    static {
        GeneratedMessageLite.registerDefaultInstance(LoginReason.class, DEFAULT_INSTANCE);
    }

    private LoginReason() {}

    /**
     * <code>string link = 1;</code>
     */
    @Override
    public String getLink() {
        return link_;
    }

    @Override
    public ByteString getLinkBytes() {
        return ByteString.copyFromUtf8(link_);
    }

    private void setLink(String value) {
        Objects.requireNonNull(value);
        link_ = value;
    }

    private void clearLink() {
        link_ = getDefaultInstance().getLink();
    }

    private void setLinkBytes(ByteString value) {
        Objects.requireNonNull(value);
        checkByteStringIsUtf8(value);
        link_ = value.toStringUtf8();
    }

    /**
     * <code>Reason reason = 2;</code>
     */
    @Override
    public int getReasonValue() {
        return reason_;
    }

    @Override
    public Reason getReason() {
        Reason reason = Reason.forNumber(reason_);
        return reason == null ? Reason.UNRECOGNIZED : reason;
    }

    private void setReasonValue(int value) {
        reason_ = value;
    }

    private void setReason(Reason value) {
        Objects.requireNonNull(value);
        reason_ = value.getNumber();
    }

    private void clearReason() {
        reason_ = 0;
    }

    public static LoginReason parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static LoginReason parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static LoginReason parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static LoginReason parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static LoginReason parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static LoginReason parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static LoginReason parseFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static LoginReason parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static LoginReason parseDelimitedFrom(InputStream input) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static LoginReason parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static LoginReason parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static LoginReason parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static LoginReason.Builder newBuilder() {
        return (LoginReason.Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static LoginReason.Builder newBuilder(LoginReason prototype) {
        return (LoginReason.Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new LoginReason();
            case NEW_BUILDER:
                return new LoginReason.Builder();
            case BUILD_MESSAGE_INFO:
                {
                    // Field names in the order described by the encoded message info
                    Object[] fieldNames = {"link_", "reason_"};
                    return newMessageInfo(DEFAULT_INSTANCE, "\0\u0002\0\0\u0001\u0002\u0002\0\0\0\u0001\u0208\u0002\f",
                            fieldNames);
                }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                {
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized (LoginReason.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static LoginReason getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<LoginReason> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<LoginReason, LoginReason.Builder>
            implements LoginReasonOrBuilder {
        private Builder() {
            super(LoginReason.DEFAULT_INSTANCE);
        }

        /**
         * <code>string link = 1;</code>
         */
        @Override
        public String getLink() {
            return instance.getLink();
        }

        @Override
        public ByteString getLinkBytes() {
            return instance.getLinkBytes();
        }

        /**
         * <code>string link = 1;</code>
         *
         * @param value The link to set.
         */
        public LoginReason.Builder setLink(String value) {
            copyOnWrite();
            ((LoginReason) instance).setLink(value);
            return this;
        }

        /**
         * <code>string link = 1;</code>
         */
        public LoginReason.Builder clearLink() {
            copyOnWrite();
            ((LoginReason) instance).clearLink();
            return this;
        }

        /**
         * <code>string link = 1;</code>
         *
         * @param value The bytes for link to set.
         */
        public LoginReason.Builder setLinkBytes(ByteString value) {
            copyOnWrite();
            ((LoginReason) instance).setLinkBytes(value);
            return this;
        }

        /**
         * <code>Reason reason = 2;</code>
         */
        @Override
        public int getReasonValue() {
            return instance.getReasonValue();
        }

        /**
         * <code>Reason reason = 2;</code>
         */
        public LoginReason.Builder setReasonValue(int value) {
            copyOnWrite();
            ((LoginReason) instance).setReasonValue(value);
            return this;
        }

        /**
         * <code>Reason reason = 2;</code>
         */
        @Override
        public Reason getReason() {
            return instance.getReason();
        }

        /**
         * <code>Reason reason = 2;</code>
         */
        public LoginReason.Builder setReason(Reason value) {
            copyOnWrite();
            ((LoginReason) instance).setReason(value);
            return this;
        }

        /**
         * <code>Reason reason = 2;</code>
         */
        public LoginReason.Builder clearReason() {
            copyOnWrite();
            ((LoginReason) instance).clearReason();
            return this;
        }
    }

    public enum Reason implements Internal.EnumLite {
        EMPTY(0),
        INVALID_TOKEN(1),
        UNBIND(2),
        UNRECOGNIZED(-1);

        /**
         * <code>EMPTY = 0;</code>
         */
        public static final int EMPTY_VALUE = 0;

        /**
         * <code>INVALID_TOKEN = 1;</code>
         */
        public static final int INVALID_TOKEN_VALUE = 1;

        /**
         * <code>UNBIND = 2;</code>
         */
        public static final int UNBIND_VALUE = 2;
        private static final Internal.EnumLiteMap<Reason> internalValueMap = new Internal.EnumLiteMap<Reason>() {
            @Override
            public Reason findValueByNumber(int number) {
                return Reason.forNumber(number);
            }
        };
        private final int value;

        @Override
        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
            }
            return value;
        }

        @Deprecated
        public static Reason valueOf(int value) {
            return forNumber(value);
        }

        public static Reason forNumber(int value) {
            if (value != 0) {
                if (value != 1) {
                    if (value != 2) {
                        return null;
                    }
                    return UNBIND;
                }
                return INVALID_TOKEN;
            }
            return EMPTY;
        }

        public static Internal.EnumLiteMap<Reason> internalGetValueMap() {
            return internalValueMap;
        }

        public static Internal.EnumVerifier internalGetVerifier() {
            return ReasonVerifier.INSTANCE;
        }

        Reason(int value) {
            this.value = value;
        }

        private static final class ReasonVerifier implements Internal.EnumVerifier {
            static final Internal.EnumVerifier INSTANCE = new ReasonVerifier();

            @Override
            public boolean isInRange(int number) {
                return Reason.forNumber(number) != null;
            }
        }
    }
}

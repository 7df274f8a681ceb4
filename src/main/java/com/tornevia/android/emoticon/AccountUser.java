package com.tornevia.android.emoticon;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

/**
 * Protobuf type {@code AccountUser}
 */
public final class AccountUser extends
        GeneratedMessageLite<AccountUser,
                AccountUser.Builder> implements
        AccountUserOrBuilder {
    private AccountUser() {
    }

    public static final int USERNAME_FIELD_NUMBER = 1;
    private String username_ = "";
    /**
     * <pre>
     * 昵称
     * </pre>
     *
     * <code>string username = 1;</code>
     */
    @Override
    public String getUsername() {
        return username_;
    }
    /**
     * <pre>
     * 昵称
     * </pre>
     *
     * <code>string username = 1;</code>
     */
    @Override
    public ByteString
    getUsernameBytes() {
        return ByteString.copyFromUtf8(username_);
    }
    /**
     * <pre>
     * 昵称
     * </pre>
     *
     * <code>string username = 1;</code>
     * @param value The username to set.
     */
    private void setUsername(
            String value) {
        Objects.requireNonNull(value);

        username_ = value;
    }
    /**
     * <pre>
     * 昵称
     * </pre>
     *
     * <code>string username = 1;</code>
     */
    private void clearUsername() {

        username_ = getDefaultInstance().getUsername();
    }
    /**
     * <pre>
     * 昵称
     * </pre>
     *
     * <code>string username = 1;</code>
     * @param value The bytes for username to set.
     */
    private void setUsernameBytes(
            ByteString value) {
        Objects.requireNonNull(value);
        checkByteStringIsUtf8(value);

        username_ = value.toStringUtf8();
    }

    public static final int EMAIL_FIELD_NUMBER = 2;
    private String email_ = "";
    /**
     * <pre>
     * 邮箱
     * </pre>
     *
     * <code>string email = 2;</code>
     */
    @Override
    public String getEmail() {
        return email_;
    }
    /**
     * <pre>
     * 邮箱
     * </pre>
     *
     * <code>string email = 2;</code>
     */
    @Override
    public ByteString
    getEmailBytes() {
        return ByteString.copyFromUtf8(email_);
    }
    /**
     * <pre>
     * 邮箱
     * </pre>
     *
     * <code>string email = 2;</code>
     * @param value The email to set.
     */
    private void setEmail(
            String value) {
        Objects.requireNonNull(value);

        email_ = value;
    }
    /**
     * <pre>
     * 邮箱
     * </pre>
     *
     * <code>string email = 2;</code>
     */
    private void clearEmail() {

        email_ = getDefaultInstance().getEmail();
    }
    /**
     * <pre>
     * 邮箱
     * </pre>
     *
     * <code>string email = 2;</code>
     * @param value The bytes for email to set.
     */
    private void setEmailBytes(
            ByteString value) {
        Objects.requireNonNull(value);
        checkByteStringIsUtf8(value);

        email_ = value.toStringUtf8();
    }

    public static final int IS_VIP_FIELD_NUMBER = 4;
    private boolean isVip_;
    /**
     * <pre>
     * VIP
     * </pre>
     *
     * <code>bool isVip = 4;</code>
     */
    @Override
    public boolean getIsVip() {
        return isVip_;
    }
    /**
     * <pre>
     * VIP
     * </pre>
     *
     * <code>bool isVip = 4;</code>
     * @param value The isVip to set.
     */
    private void setIsVip(boolean value) {

        isVip_ = value;
    }
    /**
     * <pre>
     * VIP
     * </pre>
     *
     * <code>bool isVip = 4;</code>
     */
    private void clearIsVip() {

        isVip_ = false;
    }

    public static final int AVATAR_FIELD_NUMBER = 5;
    private String avatar_ = "";
    /**
     * <pre>
     * 头像
     * </pre>
     *
     * <code>string avatar = 5;</code>
     */
    @Override
    public String getAvatar() {
        return avatar_;
    }
    /**
     * <pre>
     * 头像
     * </pre>
     *
     * <code>string avatar = 5;</code>
     */
    @Override
    public ByteString
    getAvatarBytes() {
        return ByteString.copyFromUtf8(avatar_);
    }
    /**
     * <pre>
     * 头像
     * </pre>
     *
     * <code>string avatar = 5;</code>
     * @param value The avatar to set.
     */
    private void setAvatar(
            String value) {
        Objects.requireNonNull(value);

        avatar_ = value;
    }
    /**
     * <pre>
     * 头像
     * </pre>
     *
     * <code>string avatar = 5;</code>
     */
    private void clearAvatar() {

        avatar_ = getDefaultInstance().getAvatar();
    }
    /**
     * <pre>
     * 头像
     * </pre>
     *
     * <code>string avatar = 5;</code>
     * @param value The bytes for avatar to set.
     */
    private void setAvatarBytes(
            ByteString value) {
        Objects.requireNonNull(value);
        checkByteStringIsUtf8(value);

        avatar_ = value.toStringUtf8();
    }

    public static final int UID_FIELD_NUMBER = 6;
    private long uid_;
    /**
     * <code>int64 uid = 6;</code>
     */
    @Override
    public long getUid() {
        return uid_;
    }
    /**
     * <code>int64 uid = 6;</code>
     * @param value The uid to set.
     */
    private void setUid(long value) {

        uid_ = value;
    }
    /**
     * <code>int64 uid = 6;</code>
     */
    private void clearUid() {

        uid_ = 0L;
    }

    public static final int IS_BIND_FIELD_NUMBER = 7;
    private boolean isBind_;
    /**
     * <code>bool isBind = 7;</code>
     */
    @Override
    public boolean getIsBind() {
        return isBind_;
    }
    /**
     * <code>bool isBind = 7;</code>
     * @param value The isBind to set.
     */
    private void setIsBind(boolean value) {

        isBind_ = value;
    }
    /**
     * <code>bool isBind = 7;</code>
     */
    private void clearIsBind() {

        isBind_ = false;
    }

    public static AccountUser parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static AccountUser parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static AccountUser parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static AccountUser parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static AccountUser parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static AccountUser parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static AccountUser parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static AccountUser parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static AccountUser parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static AccountUser parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static AccountUser parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static AccountUser parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(AccountUser prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code AccountUser}
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    AccountUser, Builder> implements
            AccountUserOrBuilder {
        // Construct using AccountUser.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * <pre>
         * 昵称
         * </pre>
         *
         * <code>string username = 1;</code>
         */
        @Override
        public String getUsername() {
            return instance.getUsername();
        }
        /**
         * <pre>
         * 昵称
         * </pre>
         *
         * <code>string username = 1;</code>
         */
        @Override
        public ByteString
        getUsernameBytes() {
            return instance.getUsernameBytes();
        }
        /**
         * <pre>
         * 昵称
         * </pre>
         *
         * <code>string username = 1;</code>
         * @param value The username to set.
         */
        public Builder setUsername(
                String value) {
            copyOnWrite();
            instance.setUsername(value);
            return this;
        }
        /**
         * <pre>
         * 昵称
         * </pre>
         *
         * <code>string username = 1;</code>
         */
        public Builder clearUsername() {
            copyOnWrite();
            instance.clearUsername();
            return this;
        }
        /**
         * <pre>
         * 昵称
         * </pre>
         *
         * <code>string username = 1;</code>
         * @param value The bytes for username to set.
         */
        public Builder setUsernameBytes(
                ByteString value) {
            copyOnWrite();
            instance.setUsernameBytes(value);
            return this;
        }

        /**
         * <pre>
         * 邮箱
         * </pre>
         *
         * <code>string email = 2;</code>
         */
        @Override
        public String getEmail() {
            return instance.getEmail();
        }
        /**
         * <pre>
         * 邮箱
         * </pre>
         *
         * <code>string email = 2;</code>
         */
        @Override
        public ByteString
        getEmailBytes() {
            return instance.getEmailBytes();
        }
        /**
         * <pre>
         * 邮箱
         * </pre>
         *
         * <code>string email = 2;</code>
         * @param value The email to set.
         */
        public Builder setEmail(
                String value) {
            copyOnWrite();
            instance.setEmail(value);
            return this;
        }
        /**
         * <pre>
         * 邮箱
         * </pre>
         *
         * <code>string email = 2;</code>
         */
        public Builder clearEmail() {
            copyOnWrite();
            instance.clearEmail();
            return this;
        }
        /**
         * <pre>
         * 邮箱
         * </pre>
         *
         * <code>string email = 2;</code>
         * @param value The bytes for email to set.
         */
        public Builder setEmailBytes(
                ByteString value) {
            copyOnWrite();
            instance.setEmailBytes(value);
            return this;
        }

        /**
         * <pre>
         * VIP
         * </pre>
         *
         * <code>bool isVip = 4;</code>
         */
        @Override
        public boolean getIsVip() {
            return instance.getIsVip();
        }
        /**
         * <pre>
         * VIP
         * </pre>
         *
         * <code>bool isVip = 4;</code>
         * @param value The isVip to set.
         */
        public Builder setIsVip(boolean value) {
            copyOnWrite();
            instance.setIsVip(value);
            return this;
        }
        /**
         * <pre>
         * VIP
         * </pre>
         *
         * <code>bool isVip = 4;</code>
         */
        public Builder clearIsVip() {
            copyOnWrite();
            instance.clearIsVip();
            return this;
        }

        /**
         * <pre>
         * 头像
         * </pre>
         *
         * <code>string avatar = 5;</code>
         */
        @Override
        public String getAvatar() {
            return instance.getAvatar();
        }
        /**
         * <pre>
         * 头像
         * </pre>
         *
         * <code>string avatar = 5;</code>
         */
        @Override
        public ByteString
        getAvatarBytes() {
            return instance.getAvatarBytes();
        }
        /**
         * <pre>
         * 头像
         * </pre>
         *
         * <code>string avatar = 5;</code>
         * @param value The avatar to set.
         */
        public Builder setAvatar(
                String value) {
            copyOnWrite();
            instance.setAvatar(value);
            return this;
        }
        /**
         * <pre>
         * 头像
         * </pre>
         *
         * <code>string avatar = 5;</code>
         */
        public Builder clearAvatar() {
            copyOnWrite();
            instance.clearAvatar();
            return this;
        }
        /**
         * <pre>
         * 头像
         * </pre>
         *
         * <code>string avatar = 5;</code>
         * @param value The bytes for avatar to set.
         */
        public Builder setAvatarBytes(
                ByteString value) {
            copyOnWrite();
            instance.setAvatarBytes(value);
            return this;
        }

        /**
         * <code>int64 uid = 6;</code>
         */
        @Override
        public long getUid() {
            return instance.getUid();
        }
        /**
         * <code>int64 uid = 6;</code>
         * @param value The uid to set.
         */
        public Builder setUid(long value) {
            copyOnWrite();
            instance.setUid(value);
            return this;
        }
        /**
         * <code>int64 uid = 6;</code>
         */
        public Builder clearUid() {
            copyOnWrite();
            instance.clearUid();
            return this;
        }

        /**
         * <code>bool isBind = 7;</code>
         */
        @Override
        public boolean getIsBind() {
            return instance.getIsBind();
        }
        /**
         * <code>bool isBind = 7;</code>
         * @param value The isBind to set.
         */
        public Builder setIsBind(boolean value) {
            copyOnWrite();
            instance.setIsBind(value);
            return this;
        }
        /**
         * <code>bool isBind = 7;</code>
         */
        public Builder clearIsBind() {
            copyOnWrite();
            instance.clearIsBind();
            return this;
        }
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new AccountUser();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "username_",
                        "email_",
                        "isVip_",
                        "avatar_",
                        "uid_",
                        "isBind_",
                };
                String info =
                        "\u0000\u0006\u0000\u0000\u0001\u0007\u0006\u0000\u0000\u0000\u0001\u0208\u0002"
                                + "\u0208\u0004\u0007\u0005\u0208\u0006\u0002\u0007\u0007";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<AccountUser> parser = PARSER;
                if (parser == null) {
                    synchronized (AccountUser.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<>(
                                            DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte) 1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }


    private static final AccountUser DEFAULT_INSTANCE;
    static {
        AccountUser defaultInstance = new AccountUser();
        // New instances are implicitly immutable so no need to make
        // immutable.
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                AccountUser.class, defaultInstance);
    }

    public static AccountUser getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<AccountUser> PARSER;

    public static Parser<AccountUser> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}

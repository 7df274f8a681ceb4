package com.tornevia.android.emoticon;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read side shared by AccountUser and its Builder, so callers can read fields from either. Field
 * number 3 is unused; string getters return an empty string when a field is unset.
 */
public interface AccountUserOrBuilder extends
    MessageLiteOrBuilder {

  /**
   * <pre>
   * 昵称
   * </pre>
   *
   * <code>string username = 1;</code>
   */
  String getUsername();
  /**
   * <pre>
   * 昵称
   * </pre>
   *
   * <code>string username = 1;</code>
   */
  ByteString
      getUsernameBytes();

  /**
   * <pre>
   * 邮箱
   * </pre>
   *
   * <code>string email = 2;</code>
   */
  String getEmail();
  /**
   * <pre>
   * 邮箱
   * </pre>
   *
   * <code>string email = 2;</code>
   */
  ByteString
      getEmailBytes();

  /**
   * <pre>
   * VIP
   * </pre>
   *
   * <code>bool isVip = 4;</code>
   */
  boolean getIsVip();

  /**
   * <pre>
   * 头像
   * </pre>
   *
   * <code>string avatar = 5;</code>
   */
  String getAvatar();
  /**
   * <pre>
   * 头像
   * </pre>
   *
   * <code>string avatar = 5;</code>
   */
  ByteString
      getAvatarBytes();

  /**
   * <code>int64 uid = 6;</code>
   */
  long getUid();

  /**
   * <code>bool isBind = 7;</code>
   */
  boolean getIsBind();
}

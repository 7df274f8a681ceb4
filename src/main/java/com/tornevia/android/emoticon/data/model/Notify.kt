/*
 * Notification record that Gson fills from JSON, using the keys given by @SerializedName, and that
 * Room stores in the notify table under the given column names. The origin and notification kinds
 * are kept as raw integer codes. Enums are built from those codes only when read, and the creation
 * time is formatted only when read.
 */
package com.tornevia.android.emoticon.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Entity(
    tableName = "notify"
)
data class Notify(
    @PrimaryKey @ColumnInfo(name = "id") @SerializedName("NoticeId") val id: Long,
    @ColumnInfo(name = "host_id") @SerializedName("SourceId") val hostId: Long,
    @ColumnInfo(name = "is_read") @SerializedName("IsRead") var isRead: Boolean,
    @ColumnInfo(name = "host_uid") @SerializedName("UsersId") val hostUserId: Long,
    @ColumnInfo(name = "host_username") @SerializedName("NickName") val hostUserNickname: String,
    @ColumnInfo(name = "host_avatar") @SerializedName("Avatar") val hostUserAvatar: String,
    @ColumnInfo(name = "origin_type") @SerializedName("OriginalType") val originTypeCode: Int,
    @ColumnInfo(name = "title") @SerializedName("Title") val articleTitle: String = "",
    @ColumnInfo(name = "type") @SerializedName("NoticeType") val notificationTypeCode: Int,
    @ColumnInfo(name = "content") @SerializedName("Content") val content: String,
    @ColumnInfo(name = "uid") @SerializedName("FromUsersId") val userId: Long,
    @ColumnInfo(name = "username") @SerializedName("FromNickName") val userNickname: String,
    @ColumnInfo(name = "avatar") @SerializedName("FromAvatar") val userAvatar: String,
    @ColumnInfo(name = "create_at") @SerializedName("CreateTimeStamp") val createTimeStamp: Long
) {
    /**
     * Getter-only properties have no backing field, so Room stores no column for them and Gson
     * does not read or write them.
     */
    val originType: OriginType
        get() = OriginType.from(originTypeCode)

    val notificationType: NotificationType
        get() = NotificationType.from(notificationTypeCode)

    /**
     * createTimeStamp is treated as seconds and multiplied by 1000 because Date takes
     * milliseconds. A new formatter is built on each read. The result uses the device's default
     * time zone, so the same stamp can show a different day on different devices.
     */
    val formatTime: String
        get() = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(createTimeStamp * 1000))
    /**
     * 原始类型（通知的对象）
     */
    enum class OriginType(val value: Int) {
        ARTICLE(1),
        EMOTICON(2),
        UNKNOWN(3);

        companion object {
            /**
             * Linear search over the entries; a code with no match, such as 0 or 4, falls back to
             * UNKNOWN, as does 3 itself.
             */
            fun from(findValue: Int):OriginType = values().firstOrNull { it.value == findValue } ?: UNKNOWN
        }
    }
    /**
     * 通知类型
     */
    enum class NotificationType(val value:Int) {
        COLLECT_EMOTICON(1),
        COMMENT_EMOTICON(2),
        COLLECT_ARTICLE(3),
        LIKE_ARTICLE(4),
        COMMENT_ARTICLE(5),
        LIKE_COMMENT(6),
        REPLY_COMMENT(7),
        UNKNOWN(8);

        companion object {
            /**
             * Any code outside 1–7, such as 0 or 9, maps to UNKNOWN.
             */
            fun from(findValue: Int):NotificationType = values().firstOrNull{it.value == findValue} ?: UNKNOWN
        }
    }
}

package com.tornevia.android.emoticon.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Emoticon model
 */
@Entity(tableName = "emoticons")
data class Emoticon(
    @SerializedName("FontsId")
    @PrimaryKey
    val id: Long,
    @SerializedName("Content")
    val content: String,
    @SerializedName("CommentCount")
    @ColumnInfo(name = "comment_count")
    val commentCount: Int = 0,
    @SerializedName("CollectUserCount")
    @ColumnInfo(name = "collect_count")
    var collectCount: Int = 0,
    @SerializedName("Tags")
    val tags: String? = null,
    @SerializedName("IsCollect")
    @ColumnInfo(name = "is_collect")
    var isCollect: Boolean = false,
    @SerializedName("CreateTime")
    @ColumnInfo(name = "create_time")
    val createTime: String? = null,
    @SerializedName("CreateTimeStamp")
    @ColumnInfo(name = "create_timestamp")
    val createTimestamp: Long,
    @SerializedName("CreateUsersId")
    @ColumnInfo(name = "user_id")
    val userId: Long,
    @SerializedName("UsersNickName")
    @ColumnInfo(name = "user_nickname")
    val userNickname: String? = null,
    @SerializedName("AvatarUrl")
    @ColumnInfo(name = "user_avatar")
    val userAvatar: String
) {
    /**
     * Splits on commas with no trimming, so "a, b" gives ["a", " b"], and null or empty tags give
     * [""].
     */
    val tagList: List<String>
        get() = (tags ?: "").split(",")

    /**
     * Treats createTimestamp as seconds and multiplies by 1000 for milliseconds, so 1,000 becomes
     * 1,000,000. The date is formatted in the default time zone.
     */
    val formatTime : String
        get() = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(createTimestamp*1000))
}

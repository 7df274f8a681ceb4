// Stand-in for the app's server (not the real server): the endpoints and their in-memory data.
// JSON names follow the app's request, response and model classes.
package com.tornevia.android.emoticon.stub

import com.google.gson.JsonObject
import java.io.ByteArrayInputStream
import java.net.URLConnection
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import javax.imageio.ImageIO
import kotlin.random.Random

/**
 * Answers one call with the ApiResponse envelope. A write without a valid token gives Ret 408, a
 * refused write gives Ret 200 with Success false and a Msg; an unknown path gives Ret 404.
 */
class StubApi {
    class Call(val path: String, val token: String, val query: Map<String, String>, val body: JsonObject, val upload: Upload?)
    class Upload(val name: String, val bytes: ByteArray)
    class Image(val bytes: ByteArray, val type: String)

    private class Refused(msg: String) : Exception(msg)
    private class NoToken : Exception()
    private class NoPath : Exception()

    private class User(val id: Long, val nick: String, val email: String, var password: String, val created: Long) {
        var avatar = ""
    }
    private class Emo(val id: Long, val uid: Long, val content: String, val tags: List<String>, val created: Long) {
        val collects = LinkedHashMap<Long, Long>() // uid -> time
    }
    private class Art(val id: Long, val uid: Long, var title: String, var content: String, val created: Long) {
        var modified = created
        var reads = 0
        val likes = LinkedHashMap<Long, Long>()
        val collects = LinkedHashMap<Long, Long>()
    }
    private class Cmt(val id: Long, val onArticle: Boolean, val hostId: Long, val uid: Long, val text: String, val level: Int, val parent: Cmt?, val created: Long) {
        var deleted = false
        val likes = HashSet<Long>()
    }
    private class Notice(val id: Long, val to: Long, val from: Long, val type: Int, val onArticle: Boolean, val sourceId: Long, val ownerId: Long, val title: String, val content: String, val created: Long) {
        var read = false
    }
    class Report(val uid: Long, val reportedId: Long, val resourceType: Int, val reasonType: Int, val reason: String?)

    var baseUrl = ""
    private val seqs = HashMap<String, Long>()
    private val users = LinkedHashMap<Long, User>()
    private val sessions = HashMap<String, Long>()
    private val codes = HashMap<String, String>()
    private val emos = LinkedHashMap<Long, Emo>()
    private val tagIds = LinkedHashMap<String, Long>()
    private val arts = LinkedHashMap<Long, Art>()
    private val comments = LinkedHashMap<Long, Cmt>()
    private val notices = LinkedHashMap<Long, Notice>()
    private val images = HashMap<String, Image>()
    val reports = ArrayList<Report>()

    @Synchronized fun verifyCode(email: String): String? = codes[email.trim().lowercase()]

    @Synchronized fun image(id: String): Image? = images[id]

    @Synchronized fun answer(c: Call): Map<String, Any?> = try {
        envelope(200, "", true, route(c))
    } catch (e: Refused) {
        envelope(200, e.message!!, false, null)
    } catch (e: NoToken) {
        envelope(408, "登录已失效，请重新登录", false, null)
    } catch (e: NoPath) {
        envelope(404, "没有这个接口: ${c.path}", false, null)
    } catch (e: Exception) {
        envelope(400, "请求有误: $e", false, null)
    }

    private fun envelope(ret: Int, msg: String, ok: Boolean, data: Any?) = linkedMapOf(
        "Ret" to ret, "Msg" to msg, "ErrorCode" to null, "ErrorMsg" to (if (ok) null else msg),
        "Success" to ok, "Data" to data
    )

    private fun route(c: Call): Any? = when (c.path) {
        "user/register" -> {
            val nick = c.s("NickName").trim()
            val email = c.s("Email").trim()
            val password = c.s("Password")
            if (nick.isEmpty() || email.isEmpty() || password.isEmpty()) refuse("请填写昵称、邮箱和密码")
            if (userByEmail(email) != null) refuse("该邮箱已注册")
            val u = User(next("user"), nick, email, password, now())
            users[u.id] = u
            login(u)
        }
        "user/login" -> {
            val u = userByEmail(c.s("Email"))
            if (u == null || u.password != c.s("Password")) refuse("邮箱或密码错误")
            login(u)
        }
        "user/send/vcode" -> {
            val email = c.s("Email").trim()
            userByEmail(email) ?: refuse("该邮箱未注册")
            val code = (100000 + Random.nextInt(900000)).toString()
            codes[email.lowercase()] = code
            println("[stand-in server] verification code for $email: $code")
            OK
        }
        "user/reset/password" -> {
            val email = c.s("Email").trim()
            val u = userByEmail(email) ?: refuse("该邮箱未注册")
            if (codes[email.lowercase()] != c.s("Vcode")) refuse("验证码错误")
            if (c.s("Password").isEmpty()) refuse("请填写新密码")
            u.password = c.s("Password")
            codes.remove(email.lowercase())
            login(u)
        }
        "user/reset/avatar" -> {
            val u = me(c)
            u.avatar = c.s("AvatarUrl").ifBlank { refuse("头像地址为空") }
            OK
        }
        "user/detail" -> {
            val u = users[c.qLong("UsersId")] ?: refuse("用户不存在")
            mapOf(
                "UsersId" to u.id, "NickName" to u.nick, "AvatarUrl" to u.avatar,
                "ArticleCount" to arts.values.count { it.uid == u.id }, "CreateTimeStamp" to u.created / 1000,
                "List" to emos.values.filter { it.uid == u.id }.reversed().map { emoJson(it, viewer(c)) }
            )
        }
        "home/list" -> page(c, ordered(emos.values, c)) { emoJson(it, viewer(c)) }
        "tags/all" -> page(c, tagIds.filterKeys { name -> emos.values.any { name in it.tags } }.toList()) {
            mapOf("TagsId" to it.second, "TagsName" to it.first)
        }
        "rank/collect/week" -> {
            val since = now() - 7 * 24 * 3600 * 1000L
            val week = { e: Emo -> e.collects.values.count { it >= since } }
            mapOf("List" to emos.values.filter { week(it) > 0 }
                .sortedWith(compareByDescending(week).thenByDescending { it.id }).take(20).map { emoJson(it, viewer(c)) })
        }
        "rank/fonts/created" -> {
            val count = { u: User -> emos.values.count { it.uid == u.id } }
            mapOf("List" to users.values.filter { count(it) > 0 }.sortedByDescending(count).take(20).map {
                mapOf("UsersId" to it.id, "NickName" to it.nick, "AvatarUrl" to it.avatar, "Count" to count(it))
            })
        }
        "resource/upload_image_base64" -> {
            me(c)
            val up = c.upload ?: refuse("没有收到图片")
            val id = next("image")
            val type = URLConnection.guessContentTypeFromStream(ByteArrayInputStream(up.bytes))
                ?: URLConnection.guessContentTypeFromName(up.name) ?: "application/octet-stream"
            images[id.toString()] = Image(up.bytes, type)
            val img = runCatching { ImageIO.read(ByteArrayInputStream(up.bytes)) }.getOrNull()
            mapOf("Id" to id, "ResourceUrl" to baseUrl + StubServer.IMAGE_PATH + id, "Width" to (img?.width ?: 0), "Height" to (img?.height ?: 0))
        }
        "feedback/report" -> {
            reports += Report(me(c).id, c.n("ReportedId"), c.n("ResourceType").toInt(), c.n("ReasonType").toInt(), c.s("Reason").ifEmpty { null })
            OK
        }
        "fonts/add" -> {
            val u = me(c)
            val content = c.s("Content").trim().ifEmpty { refuse("表情内容不能为空") }
            val tags = c.s("TagsIds").split(",").map { it.trim() }.filter { it.isNotEmpty() }.distinct()
            tags.forEach { if (it !in tagIds) tagIds[it] = next("tag") }
            val e = Emo(next("emoticon"), u.id, content, tags, now())
            emos[e.id] = e
            emoJson(e, u)
        }
        "fonts/add/list" -> viewer(c).let { v -> page(c, emos.values.filter { it.uid == v?.id }.reversed()) { emoJson(it, v) } }
        "fonts/collect/list" -> viewer(c).let { v ->
            page(c, emos.values.filter { v != null && v.id in it.collects }.sortedByDescending { it.collects[v!!.id] }) { emoJson(it, v) }
        }
        "fonts/delete" -> {
            val e = emo(c.n("FontsId"))
            if (e.uid != me(c).id) refuse("只能删除自己的表情")
            emos.remove(e.id)
            comments.values.removeIf { !it.onArticle && it.hostId == e.id }
            OK
        }
        "fonts/detail" -> emoJson(emo(c.qLong("FontsId")), viewer(c))
        "fonts/collect" -> {
            val u = me(c)
            val e = emo(c.n("FontsId"))
            val on = toggle(e.collects, u.id)
            if (on) notify(e.uid, u, 1, false, e.id, e.uid, "", "收藏了你的表情：${e.content}")
            mapOf("FontsId" to e.id, "Status" to status(on), "CollectUserCount" to e.collects.size)
        }
        "fonts/comment/list" -> commentList(c, false, c.qLong("FontsId"))
        "fonts/comment/add" -> postComment(c, false)
        "fonts/comment/like" -> likeComment(c, false)
        "fonts/comment/delete" -> deleteComment(c, false)
        "fonts/search" -> c.q("TagsName").trim().let { text ->
            page(c, emos.values.filter { e -> e.content.contains(text, true) || e.tags.any { it.contains(text, true) } }.reversed()) {
                emoJson(it, viewer(c))
            }
        }
        "fonts/list" -> page(c, ordered(emos.values.filter { c.q("TagsName") in it.tags }, c)) { emoJson(it, viewer(c)) }
        "notice/list" -> viewer(c).let { v -> page(c, notices.values.filter { it.to == v?.id }.reversed(), ::noticeJson) }
        "notice/set/read" -> {
            val u = me(c)
            val id = c.n("NoticeId")
            val mine = notices.values.filter { it.to == u.id && (id == 0L || it.id == id) }
            if (id != 0L && mine.isEmpty()) refuse("通知不存在")
            mine.forEach { it.read = true }
            OK
        }
        "notice/unread/count" -> viewer(c).let { v -> mapOf("Count" to notices.values.count { it.to == v?.id && !it.read }) }
        "article/add" -> {
            val u = me(c)
            val title = c.s("Title").trim().ifEmpty { refuse("标题不能为空") }
            val a = Art(next("article"), u.id, title, c.s("Content"), now())
            arts[a.id] = a
            articleJson(a, u)
        }
        "user/article/publish/list" -> c.qLong("UserId").let { uid -> page(c, arts.values.filter { it.uid == uid }.reversed(), ::articleItem) }
        "user/article/like/list" -> viewer(c).let { v ->
            page(c, arts.values.filter { v != null && v.id in it.likes }.sortedByDescending { it.likes[v!!.id] }, ::articleItem)
        }
        "user/article/collect/list" -> viewer(c).let { v ->
            page(c, arts.values.filter { v != null && v.id in it.collects }.sortedByDescending { it.collects[v!!.id] }, ::articleItem)
        }
        "article/list" -> c.query["KeyWord"].orEmpty().trim().let { kw ->
            page(c, arts.values.filter { kw.isEmpty() || it.title.contains(kw, true) || it.content.contains(kw, true) }.reversed(), ::articleItem)
        }
        "article/detail" -> art(c.qLong("ArticleId")).let { it.reads++; articleJson(it, viewer(c)) }
        "article/delete" -> {
            val a = own(c, art(c.n("ArticleId")))
            arts.remove(a.id)
            comments.values.removeIf { it.onArticle && it.hostId == a.id }
            OK
        }
        "article/edit" -> {
            val a = own(c, art(c.n("ArticleId")))
            a.title = c.s("Title").trim().ifEmpty { refuse("标题不能为空") }
            a.content = c.s("Content")
            a.modified = now()
            OK
        }
        "article/collect" -> {
            val u = me(c)
            val a = art(c.n("ArticleId"))
            val on = toggle(a.collects, u.id)
            if (on) notify(a.uid, u, 3, true, a.id, a.uid, a.title, "收藏了你的文章")
            mapOf("Status" to status(on), "CollectCount" to a.collects.size)
        }
        "article/like" -> {
            val u = me(c)
            val a = art(c.n("ArticleId"))
            val on = toggle(a.likes, u.id)
            if (on) notify(a.uid, u, 4, true, a.id, a.uid, a.title, "赞了你的文章")
            mapOf("Status" to status(on), "LikeCount" to a.likes.size)
        }
        "article/comment/list" -> commentList(c, true, c.qLong("ArticleId"))
        "article/comment/add" -> postComment(c, true)
        "article/comment/like" -> likeComment(c, true)
        "article/comment/delete" -> deleteComment(c, true)
        else -> throw NoPath()
    }

    // Comments on emoticons and on articles share one store and differ in their JSON names.

    private fun commentList(c: Call, onArticle: Boolean, hostId: Long): Any {
        val all = comments.values.filter { it.onArticle == onArticle && it.hostId == hostId }.reversed()
        val list = if (c.query["Sort"] == "1") all.sortedByDescending { it.likes.size } else all
        return page(c, list) { cmtJson(it, viewer(c)) }
    }

    private fun postComment(c: Call, onArticle: Boolean): Any {
        val u = me(c)
        val hostId = c.n(if (onArticle) "ArticleId" else "FontsId")
        val (ownerId, title) = host(onArticle, hostId)
        val text = c.s("Comment").trim().ifEmpty { refuse("评论内容不能为空") }
        val parentId = c.n("ParentId")
        val parent = if (parentId == 0L) null else comments[parentId]?.takeIf { it.onArticle == onArticle && it.hostId == hostId }
            ?: refuse("回复的评论不存在")
        val m = Cmt(next("comment"), onArticle, hostId, u.id, text, c.n("Level").toInt(), parent, now())
        comments[m.id] = m
        if (parent != null) notify(parent.uid, u, 7, onArticle, hostId, ownerId, title, "回复了你的评论：$text")
        if (parent?.uid != ownerId) {
            notify(ownerId, u, if (onArticle) 5 else 2, onArticle, hostId, ownerId, title, (if (onArticle) "评论了你的文章：" else "评论了你的表情：") + text)
        }
        return cmtJson(m, u)
    }

    private fun likeComment(c: Call, onArticle: Boolean): Any {
        val u = me(c)
        val m = comment(c, onArticle)
        val on = m.likes.add(u.id) || !m.likes.remove(u.id)
        val (ownerId, title) = host(onArticle, m.hostId)
        if (on) notify(m.uid, u, 6, onArticle, m.hostId, ownerId, title, "赞了你的评论：${m.text}")
        return mapOf("Status" to status(on), "LikeCount" to m.likes.size)
    }

    private fun deleteComment(c: Call, onArticle: Boolean): Any {
        val u = me(c)
        val m = comment(c, onArticle)
        if (m.uid != u.id) refuse("只能删除自己的评论")
        m.deleted = true
        return OK
    }

    private fun comment(c: Call, onArticle: Boolean): Cmt =
        comments[c.n(if (onArticle) "ArticleCommentId" else "FontsCommentId")]?.takeIf { it.onArticle == onArticle }
            ?: refuse("评论不存在")

    /** The owner and, for an article, the title of the thing a comment is on. */
    private fun host(onArticle: Boolean, id: Long): Pair<Long, String> =
        if (onArticle) art(id).let { it.uid to it.title } else emo(id).uid to ""

    private fun notify(to: Long, from: User, type: Int, onArticle: Boolean, sourceId: Long, ownerId: Long, title: String, content: String) {
        if (to == from.id) return
        val n = Notice(next("notice"), to, from.id, type, onArticle, sourceId, ownerId, title, content, now())
        notices[n.id] = n
    }

    // JSON shapes, as the app's models name them.

    private fun emoJson(e: Emo, v: User?) = mapOf(
        "FontsId" to e.id, "Content" to e.content,
        "CommentCount" to comments.values.count { !it.onArticle && it.hostId == e.id && !it.deleted },
        "CollectUserCount" to e.collects.size, "Tags" to e.tags.joinToString(","),
        "IsCollect" to (v != null && v.id in e.collects), "CreateTime" to time(e.created),
        "CreateTimeStamp" to e.created / 1000, "CreateUsersId" to e.uid,
        "UsersNickName" to user(e.uid).nick, "AvatarUrl" to user(e.uid).avatar
    )

    private fun articleItem(a: Art) = mapOf(
        "ArticleId" to a.id,
        "Author" to mapOf("UsersId" to a.uid, "NickName" to user(a.uid).nick, "HeadUrl" to user(a.uid).avatar),
        "Title" to a.title, "CollectCount" to a.collects.size, "CommentCount" to commentCount(a),
        "LikeCount" to a.likes.size, "UsersId" to a.uid, "UsersNickName" to user(a.uid).nick,
        "CreateTimeStamp" to a.created / 1000, "ModifyTimeStamp" to a.modified / 1000
    )

    private fun articleJson(a: Art, v: User?) = mapOf(
        "ArticleId" to a.id, "Title" to a.title, "Content" to a.content,
        "CollectCount" to a.collects.size, "CommentCount" to commentCount(a), "LikeCount" to a.likes.size,
        "ReadCount" to a.reads, "IsGood" to false, "IsLike" to (v != null && v.id in a.likes),
        "IsCollect" to (v != null && v.id in a.collects), "IsOwner" to (v?.id == a.uid),
        "AvatarUrl" to user(a.uid).avatar, "UsersId" to a.uid, "UsersNickName" to user(a.uid).nick,
        "CreateTimeStamp" to a.created / 1000, "ModifyTimeStamp" to a.modified / 1000
    )

    private fun commentCount(a: Art) = comments.values.count { it.onArticle && it.hostId == a.id && !it.deleted }

    // IsDelete and ParentIsDelete: 2 means deleted.
    private fun cmtJson(m: Cmt, v: User?): Map<String, Any?> {
        val p = m.parent
        return mapOf(
            (if (m.onArticle) "ArticleCommentId" else "FontsCommentId") to m.id, "Level" to m.level,
            (if (m.onArticle) "ArticleId" else "FontsId") to m.hostId, "Comment" to m.text,
            "IsDelete" to (if (m.deleted) 2 else 1), "IsLike" to (v != null && v.id in m.likes),
            "IsOwner" to (v?.id == m.uid), "LikeCount" to m.likes.size, "PubUserId" to m.uid,
            "PubUserAvatarUrl" to user(m.uid).avatar, "PubUserNickName" to user(m.uid).nick,
            "ParentId" to (p?.id ?: 0L), "ParentComment" to (p?.text ?: ""),
            "ParentIsDelete" to (if (p?.deleted == true) 2 else 1), "ParentUserId" to (p?.uid ?: 0L),
            "ParentUserAvatarUrl" to (p?.let { user(it.uid).avatar } ?: ""),
            "ParentUserNickName" to (p?.let { user(it.uid).nick } ?: ""), "CreateTime" to time(m.created)
        )
    }

    // OriginalType: 1 article, 2 emoticon. UsersId/NickName/Avatar: the source's owner; From*: the actor.
    private fun noticeJson(n: Notice) = mapOf(
        "NoticeId" to n.id, "SourceId" to n.sourceId, "IsRead" to n.read, "UsersId" to n.ownerId,
        "NickName" to user(n.ownerId).nick, "Avatar" to user(n.ownerId).avatar,
        "OriginalType" to (if (n.onArticle) 1 else 2), "Title" to n.title, "NoticeType" to n.type,
        "Content" to n.content, "FromUsersId" to n.from, "FromNickName" to user(n.from).nick,
        "FromAvatar" to user(n.from).avatar, "CreateTimeStamp" to n.created / 1000
    )

    /**
     * One page of items. CurrentIndex is 1-based; on the last page IsEnd is true and NextIndex
     * equals CurrentIndex, which is where the app's paging sources and mediators stop.
     */
    private fun <T> page(c: Call, items: List<T>, row: (T) -> Any?): Map<String, Any?> {
        val size = c.query["PageSize"]?.toIntOrNull()?.takeIf { it > 0 } ?: 20
        val cur = c.query["CurrentIndex"]?.toIntOrNull()?.takeIf { it > 0 } ?: 1
        val pages = (items.size + size - 1) / size
        val end = cur >= pages
        return mapOf(
            "List" to items.drop((cur - 1) * size).take(size).map(row),
            "Paging" to mapOf(
                "PageSize" to size, "Pages" to pages, "Totals" to items.size, "CurrentIndex" to cur,
                "NextIndex" to (if (end) cur else cur + 1), "PreviousIndex" to maxOf(cur - 1, 1),
                "IsEnd" to end, "IsStart" to (cur == 1)
            )
        )
    }

    /** Sort 1 (popular): most collected first; otherwise (2, latest): newest first. */
    private fun ordered(list: Collection<Emo>, c: Call): List<Emo> = list.reversed().let { newest ->
        if (c.q("Sort") == "1") newest.sortedByDescending { it.collects.size } else newest
    }

    // Helpers.

    private fun login(u: User): Map<String, Any?> {
        val token = UUID.randomUUID().toString().replace("-", "")
        sessions[token] = u.id
        return mapOf("UsersId" to u.id, "Token" to token, "NickName" to u.nick, "IsVIP" to false, "AvatarUrl" to u.avatar)
    }

    private fun viewer(c: Call): User? = sessions[c.token]?.let { users[it] }
    private fun me(c: Call): User = viewer(c) ?: throw NoToken()
    private fun own(c: Call, a: Art): Art = a.also { if (it.uid != me(c).id) refuse("只能修改自己的文章") }
    private fun user(id: Long) = users.getValue(id)
    private fun userByEmail(email: String) = users.values.firstOrNull { it.email.equals(email.trim(), true) }
    private fun emo(id: Long) = emos[id] ?: refuse("表情不存在")
    private fun art(id: Long) = arts[id] ?: refuse("文章不存在")
    private fun toggle(map: MutableMap<Long, Long>, uid: Long): Boolean = (map.remove(uid) == null).also { if (it) map[uid] = now() }
    private fun status(on: Boolean) = if (on) 1 else 0
    private fun next(kind: String): Long = seqs.merge(kind, 1L, Long::plus)!!
    private fun now() = System.currentTimeMillis()
    private fun time(ms: Long) = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(Date(ms))
    private fun refuse(msg: String): Nothing = throw Refused(msg)

    private fun Call.q(name: String): String = query[name] ?: throw IllegalArgumentException("missing $name")
    private fun Call.qLong(name: String): Long = q(name).toLong()

    /** A body field as text, "" when absent or null. */
    private fun Call.s(key: String): String = body.get(key)?.takeUnless { it.isJsonNull }?.asString ?: ""

    private fun Call.n(key: String): Long = s(key).let { it.toLongOrNull() ?: it.ifEmpty { "0" }.toDouble().toLong() }

    private companion object {
        val OK = emptyMap<String, Any>()
    }
}

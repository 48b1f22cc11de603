/*
 * Builds one ChatListSchema row from a server Content record plus the id of a just-sent message
 * and writes it with copyToRealm. Most fields are copied directly. Timestamps are split into six
 * string-like parts (year to second), and sortTime is derived from the last-message timestamp
 * through TimeDateConverter. Content must carry non-null lastMessageTimestamp, createdAt and
 * updatedAt, or the write fails with a NullPointerException. A null seenTime is replaced by fixed
 * constants.
 */
package ir.velvania.mresalat.ui.localdatabase

import io.realm.kotlin.MutableRealm
import io.realm.kotlin.UpdatePolicy
import app.chat3.ChatKind
import ir.velvania.mresalat.ui.api.dataclass.Content
import ir.velvania.mresalat.ui.api.postgetmodel.SEndMessageResponseModel
import kotlin.jvm.internal.Ref
import app.chat2.TimeDateConverter

class ChatListSaver(
    private val content: Content,
    private val isSupport: Boolean?,
    private val titleHolder: Ref.ObjectRef<*>,
    private val sendResponse: SEndMessageResponseModel
) : (MutableRealm) -> Unit {
    override fun invoke(writer: MutableRealm) {
        val cl = ChatListSchema()
        // Every row written by this saver gets the constant id 1. The values that vary per row are
        // the ids and timestamps below.
        cl.id = 1
        cl.userId = content.userId
        cl.conversationId = content.conversationId
        cl.targetId = content.targetId
        // Only an explicit true forces SUPPORT. A false or null isSupport keeps the server's
        // targetType.
        cl.targetType = if (isSupport == true) {
            ChatKind.SUPPORT.toString()
        } else {
            content.targetType
        }

        // The holder's element must be a String or null. Any other type makes this cast throw
        // ClassCastException.
        cl.title = titleHolder.element as String?
        content.avatarThumbnail?.let {
            cl.avatarThumbnailId = it.id
            cl.avatarThumbnailUrl = it.url
        }
        cl.muted = content.isMuted
        cl.unreadCount = content.unreadCount
        // The last message id comes from the send response, not from Content, so it reflects the
        // message just sent.
        cl.lastMessageId = sendResponse.messageId
        cl.lastMessageText = content.lastMessageText
        cl.lastMessageRealName = content.lastMessageRealName
        cl.lastMessageTimestampYear = content.lastMessageTimestamp!!.year
        cl.lastMessageTimestampMonth = content.lastMessageTimestamp!!.month
        cl.lastMessageTimestampDay = content.lastMessageTimestamp!!.day
        cl.lastMessageTimestampHour = content.lastMessageTimestamp!!.hour
        cl.lastMessageTimestampMinuts = content.lastMessageTimestamp!!.minute
        cl.lastMessageTimestampSecond = content.lastMessageTimestamp!!.second

        // When seenTime is missing, the six seen-time fields get fixed literal values instead of
        // being left empty.
        if (content.seenTime == null) {
            cl.seenTimeYear = "1403"
            cl.seenTimeMonth = "02"
            cl.seenTimeDay = "01"
            cl.seenTimeHour = "14"
            cl.seenTimeMinuts = "44"
            cl.seenTimeSecond = "44"
        } else {
            cl.seenTimeYear = content.seenTime.year
            cl.seenTimeMonth = content.seenTime.month
            cl.seenTimeDay = content.seenTime.day
            cl.seenTimeHour = content.seenTime.hour
            cl.seenTimeMinuts = content.seenTime.minute
            cl.seenTimeSecond = content.seenTime.second
        }

        cl.canSendMessage = content.canSendMessage
        cl.lastMessageType = content.lastMessageType
        // createdAt and updatedAt are checked with !! once each. The smart cast then allows the
        // plain accesses on the following lines.
        cl.createdYear = content.createdAt!!.year
        cl.createdMonth = content.createdAt.month
        cl.createdDay = content.createdAt.day
        cl.createdHour = content.createdAt.hour
        cl.createdMinuts = content.createdAt.minute
        cl.createdSecond = content.createdAt.second
        cl.updatedYear = content.updatedAt!!.year
        cl.updatedMonth = content.updatedAt.month
        cl.updatedDay = content.updatedAt.day
        cl.updatedHour = content.updatedAt.hour
        cl.updatedMinuts = content.updatedAt.minute
        cl.updatedSecond = content.updatedAt.second
        cl.deletedAt = content.deletedAt
        // sortTime uses the last-message timestamp, not createdAt, so the list orders chats by
        // most recent message.
        cl.sortTime = TimeDateConverter.toSortTime(content.lastMessageTimestamp!!)
        // UpdatePolicy.ALL is passed as the write mode for this row.
        writer.copyToRealm(cl, UpdatePolicy.ALL)
    }
}

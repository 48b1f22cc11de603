/*
 * Replaces a stored ChatPageSchema message, located by messageId, with the fields of a
 * ContentChatPage from the server. It marks the message as uploaded and sent and recomputes
 * sortTime from createdAt. The author thumbnail, attachment, reply attachment thumbnail, reply
 * author thumbnail, createdAt and updatedAt are all required here. A null in any of them throws
 * NullPointerException and aborts the write.
 */
package ir.velvania.mresalat.ui.localdatabase

import io.realm.kotlin.MutableRealm
import app.chat3.ApiConfig
import ir.velvania.mresalat.ui.api.dataclass.ContentChatPage
import app.chat2.TimeDateConverter

class ChatPageSaver(
    private val messageId: String,
    private val page: ContentChatPage
) : (MutableRealm) -> Unit {
    override fun invoke(writer: MutableRealm) {

        val dataPage = writer
            .query(
                ChatPageSchema::class,
                "messageId == $0",
                messageId
            )
            .find()

        // The row must already exist. first() throws NoSuchElementException on an empty result, so
        // this updates a row and never inserts one.
        val data = dataPage.first()

        data.messageId = page.messageId
        data.conversationId = page.conversationId
        data.authorUserId = page.authorUserId
        // Author, forwarder and reply user names come from the nickname fields of ContentChatPage.
        data.authorUsername = page.authorNickname
        data.authorAvatarThumbnailId = page.authorAvatarThumbnail!!.id
        data.authorAvatarThumbnailUrl = page.authorAvatarThumbnail.url
        data.text = page.text
        // Unlike ChatPageEditUpdater, a missing attachment or reply thumbnail is not skipped. It
        // throws.
        data.attachmentId = page.attachment!!.id
        data.attachmentUrl = ApiConfig.DOWNLOAD_URL + page.attachment.url
        data.replyRefMessageAttachmentThumbnailId = page.replyRefMessageAttachmentThumbnail!!.id
        data.replyRefMessageAttachmentThumbnailUrl =
            ApiConfig.DOWNLOAD_URL + page.replyRefMessageAttachmentThumbnail.url
        data.replyRefMessageType = page.replyRefMessageType
        // extra is stored as the string form of whatever page.extra holds.
        data.extra = page.extra.toString()
        data.messageType = page.messageType
        data.forwarderId = page.forwarderId
        data.forwarderUsername = page.forwarderNickname
        data.replyRefMessageId = page.replyRefMessageId
        data.replyRefMessageText = page.replyRefMessageText
        data.replyRefUserUsername = page.replyRefUserNickname
        data.replyRefUserId = page.replyRefUserId
        data.replyRefUserAvatarThumbnailUrl = page.replyRefUserAvatarThumbnail!!.url
        data.replyRefUserAvatarThumbnailId = page.replyRefUserAvatarThumbnail.id
        // messageState is written here, while encodedText is not. ChatPageEditUpdater does the
        // reverse.
        data.messageState = page.messageState
        data.createdAt = page.createdAt!!.minute
        data.uploading = false
        data.downloading = false
        data.localUrl = data.localUrl
        data.downLoaded = false
        // The transfer flags are reset the same way ChatPageEditUpdater resets them. Downloaded is
        // false, while uploaded and sent are true.
        data.uploaded = true
        data.progressValue = 0
        data.byteArrayUplouded = 0
        data.sent = true
        data.tempId = page.tempId
        data.createdYear = page.createdAt!!.year
        data.createdMonth = page.createdAt.month
        data.createdDay = page.createdAt.day
        data.createdHour = page.createdAt.hour
        data.createdMinuts = page.createdAt.minute
        data.createdSecond = page.createdAt.second
        data.updatedYear = page.updatedAt!!.year
        data.updatedMonth = page.updatedAt!!.month
        data.updatedDay = page.updatedAt!!.day
        data.updatedHour = page.updatedAt!!.hour
        data.updatedMinuts = page.updatedAt!!.minute
        data.updatedSecond = page.updatedAt!!.second
        data.deletedAll = page.deletedAll
        data.sortTime = TimeDateConverter.toSortTime(page.createdAt!!)
    }
}

/*
 * Overwrites a stored chat message with the server's edit response, looking the row up by its
 * current messageId. Most fields are replaced outright, including messageId itself, so later
 * lookups must use response.messageId. Upload, download and progress state is reset to a
 * sent-and-uploaded state. The created and updated timestamps are split into six parts, and
 * sortTime is recomputed from createdAt through TimeDateConverter. Unlike ChatPageSaver, this
 * writes encodedText and leaves messageState untouched.
 */
package ir.velvania.mresalat.ui.localdatabase

import io.realm.kotlin.MutableRealm
import app.chat3.ApiConfig
import ir.velvania.mresalat.ui.api.dataclass.MainEditeResponseModel
import app.chat2.TimeDateConverter

class ChatPageEditUpdater(
    private val messageId: String,
    private val response: MainEditeResponseModel
) : (MutableRealm) -> Unit {
    override fun invoke(writer: MutableRealm) {
        val dataPage = writer
            .query(
                ChatPageSchema::class,
                "messageId == $0",
                messageId
            )
            .find()

        // first() throws NoSuchElementException when no row has this messageId. Callers must only
        // edit messages that are already stored.
        val data = dataPage.first()

        // The row's key field may change here, because the response's messageId replaces the id
        // used in the query above.
        data.messageId = response.messageId
        data.conversationId = response.conversationId
        data.authorUserId = response.authorUserId
        data.authorUsername = response.authorRealName
        // A null author thumbnail, reply avatar, createdAt or updatedAt throws and leaves the row
        // unchanged by this call; a null attachment or reply thumbnail keeps the stored one.
        data.authorAvatarThumbnailId = response.authorAvatarThumbnail!!.id
        data.authorAvatarThumbnailUrl = response.authorAvatarThumbnail.url
        data.text = response.text
        // Attachment URLs are stored as ApiConfig.DOWNLOAD_URL followed by the relative url from
        // the response. For example, a url "a/b.jpg" is stored with DOWNLOAD_URL prepended.
        response.attachment?.let { att ->
            data.attachmentId = att.id
            data.attachmentUrl = ApiConfig.DOWNLOAD_URL + att.url
        }
        response.replyRefMessageAttachmentThumbnail?.let { thumb ->
            data.replyRefMessageAttachmentThumbnailId = thumb.id
            data.replyRefMessageAttachmentThumbnailUrl = ApiConfig.DOWNLOAD_URL + thumb.url
        }
        data.replyRefMessageType = response.replyRefMessageType
        data.extra = response.extra
        data.messageType = response.messageType
        data.forwarderId = response.forwarderId
        data.forwarderUsername = response.forwarderRealName
        data.replyRefMessageId = response.replyRefMessageId
        data.replyRefMessageText = response.replyRefMessageText
        data.replyRefUserUsername = response.replyRefUserRealName
        data.replyRefUserId = response.replyRefUserId
        data.replyRefUserAvatarThumbnailUrl = response.replyRefUserAvatarThumbnail!!.url
        data.replyRefUserAvatarThumbnailId = response.replyRefUserAvatarThumbnail.id
        data.encodedText = response.encodedText
        data.createdAt = response.createdAt!!.minute
        // These flags mark the message as delivered and not transferring: uploaded and sent are
        // true, uploading and downloading are false, and both progress counters are zero. This
        // happens regardless of prior state.
        data.uploading = false
        data.downloading = false
        // localUrl keeps whatever path was stored, so a file already on the device stays
        // referenced after the edit.
        data.localUrl = data.localUrl
        data.downLoaded = false
        data.uploaded = true
        data.progressValue = 0
        data.byteArrayUplouded = 0
        data.sent = true
        data.tempId = response.tempId
        data.createdYear = response.createdAt!!.year
        data.createdMonth = response.createdAt.month
        data.createdDay = response.createdAt.day
        data.createdHour = response.createdAt.hour
        data.createdMinuts = response.createdAt.minute
        data.createdSecond = response.createdAt.second
        data.updatedYear = response.updatedAt!!.year
        data.updatedMonth = response.updatedAt!!.month
        data.updatedDay = response.updatedAt!!.day
        data.updatedHour = response.updatedAt!!.hour
        data.updatedMinuts = response.updatedAt!!.minute
        data.updatedSecond = response.updatedAt!!.second
        data.deletedAll = response.deletedAll
        // sortTime follows createdAt, so editing a message does not move it within the
        // conversation order.
        data.sortTime = TimeDateConverter.toSortTime(response.createdAt!!)
    }
}

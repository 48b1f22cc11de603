/*
 * Updates the pending message stored under tempId with the server's send response, inside a Realm
 * write. It copies ids, author, text, attachment, reply and time fields from response. It marks
 * the message as uploaded and sent, zeroes the transfer counters, and computes sortTime from the
 * server's createdAt.
 */
package ir.velvania.mresalat.ui.localdatabase

import app.chat3.ApiConfig
import io.realm.kotlin.MutableRealm
import ir.velvania.mresalat.ui.api.postgetmodel.SEndMessageResponseModel
import app.chat2.TimeDateConverter

internal class SentMessageWriter(private val tempId: String, private val response: SEndMessageResponseModel) {
    fun writeSentMessage(write: MutableRealm) {
        // first() throws if no message with this tempId exists, so the pending message must be
        // saved before the response is applied.
        val existingMessage =
            write.query(
                ChatPageSchema::class,
                "tempId == $0",
                tempId,
            ).find().first()

      val messageState = existingMessage.messageState

        existingMessage.apply {
            this.tempId = this@SentMessageWriter.tempId
            messageId = response.messageId
            conversationId = response.conversationId
            authorUserId = response.authorUserId
            authorUsername = response.authorUsername
            // authorAvatarThumbnail, attachment, replyRefMessageAttachmentThumbnail and
            // replyRefUserAvatarThumbnail must all be non-null in the response; each !! throws
            // otherwise, and the write fails.
            authorAvatarThumbnailId = response.authorAvatarThumbnail!!.id
            authorAvatarThumbnailUrl = response.authorAvatarThumbnail.url
            text = response.text
            attachmentId = response.attachment!!.id
            // Attachment URLs are stored as ApiConfig.DOWNLOAD_URL followed by the url from the
            // response, e.g. url "f/1" is stored as DOWNLOAD_URL + "f/1".
            attachmentUrl = ApiConfig.DOWNLOAD_URL + response.attachment.url
            replyRefMessageAttachmentThumbnailId = response.replyRefMessageAttachmentThumbnail!!.id
            replyRefMessageAttachmentThumbnailUrl = ApiConfig.DOWNLOAD_URL + response.replyRefMessageAttachmentThumbnail.url
            replyRefMessageType = response.replyRefMessageType
            extra = response.extra
            messageType = response.messageType
            forwarderId = response.forwarderId
            forwarderUsername = response.forwarderUsername
            replyRefMessageId = response.replyRefMessageId
            replyRefMessageText = response.replyRefMessageText
            replyRefUserUsername = response.replyRefUserUsername
            replyRefUserId = response.replyRefUserId
            replyRefUserAvatarThumbnailUrl = response.replyRefUserAvatarThumbnail!!.url
            replyRefUserAvatarThumbnailId = response.replyRefUserAvatarThumbnail.id
            this.messageState = response.messageState
            createdAt = response.createdAt!!.minute
            // Transfer state is reset: nothing uploading or downloading, upload marked done, and
            // both progress counters back to zero.
            uploading = false
            downloading = false
            this.localUrl = this.localUrl
            downLoaded = false
            uploaded = true
            progressValue = 0
            byteArrayUplouded = 0
            sent = true
            createdYear = response.createdAt!!.year
            createdMonth = response.createdAt.month
            createdDay = response.createdAt.day
            createdHour = response.createdAt.hour
            createdMinuts = response.createdAt.minute
            createdSecond = response.createdAt.second
            updatedYear = response.updatedAt!!.year
            updatedMonth = response.updatedAt!!.month
            updatedDay = response.updatedAt!!.day
            updatedHour = response.updatedAt!!.hour
            updatedMinuts = response.updatedAt!!.minute
            updatedSecond = response.updatedAt!!.second
            deletedUsers = response.deletedUsers
            deletedAll = response.deletedAll
            // sortTime comes from the response's createdAt, so the message is placed by the
            // server's creation time.
            sortTime = TimeDateConverter.toSortTime(response.createdAt!!)
        }

    }
}

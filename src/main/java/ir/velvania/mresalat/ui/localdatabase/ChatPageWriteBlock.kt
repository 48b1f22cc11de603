/*
 * Turns one chat message from the server into a ChatPageSchema row and writes it inside a Realm
 * write transaction. The class is the transaction body: it holds the message plus shared Ref
 * holders for counters and for file and location details the caller fills in, and invoke passes
 * the open MutableRealm to writeChatPage. The counters are Ref objects, so the caller sees their
 * increments after the write, and any later block built with the same refs continues from them.
 * Attachment, thumbnail and file URLs from the server are stored with ApiConfig.DOWNLOAD_URL
 * placed in front of the relative path.
 */
package ir.velvania.mresalat.ui.localdatabase

import app.chat3.ApiConfig
import io.realm.kotlin.MutableRealm
import io.realm.kotlin.UpdatePolicy
import ir.velvania.mresalat.ui.api.dataclass.ContentChatPage
import ir.velvania.mresalat.ui.api.postgetmodel.ExtraDataSend
import kotlin.jvm.internal.Ref

/**
 * Every Ref parameter is read through element only when the write runs, so the stored value is
 * whatever the caller set before the transaction executed, not at construction.
 */
internal class ChatPageWriteBlock(
    private val counter: Ref.IntRef,
    private val idCounter: Ref.IntRef,
    private val page: ContentChatPage,
    private val extraDataHolder: Ref.ObjectRef<ExtraDataSend?>,
    private val latitude: Ref.ObjectRef<String?>,
    private val longitude: Ref.ObjectRef<String?>,
    private val fileSize: Ref.ObjectRef<String?>,
    private val fileSizeText: Ref.ObjectRef<String?>,
    private val fileType: Ref.ObjectRef<String?>,
    private val fileName: Ref.ObjectRef<String?>,
    private val fileTime: Ref.ObjectRef<String?>,
    private val fileExtension: Ref.ObjectRef<String?>,
    private val fileMipType: Ref.ObjectRef<String?>,
    private val sortTime: Long,
    private val localUrl: Ref.ObjectRef<String?>
) : (MutableRealm) -> Unit {
    override fun invoke(writer: MutableRealm) {
        writeChatPage(writer)
    }

    private fun writeChatPage(writer: MutableRealm) {
        // Both counters rise on every call, including calls for deleted messages that write
        // nothing; id is derived after the increment, so an idCounter of 5 becomes 6 and the row
        // gets id 7.
        counter.element++
        idCounter.element++
        val id = 1 + idCounter.element
        // Only messages that are not deleted are stored
        if (page.deletedAll == false && page.deletedForMe == false) {
            // The flags are compared with false, so a null deletedAll or deletedForMe also causes
            // the whole message to be skipped.
            val chatPto = ChatPageSchema()
            val attachments = page.albums
            // Album items are appended only when both the server list and the schema list are
            // non-null, one realm object per server entry in the same order.
            if (attachments != null) {
                val albumsList = chatPto.albums
                if (albumsList != null) {
                    albumsList.addAll(attachments.map {
                    ChatPageSchema.AlbumAttachmentRealm().also { attach ->
                        attach.id = it.id
                        attach.url = "${ApiConfig.DOWNLOAD_URL}${it.url}"
                    }
                })
                }
            }
            val thumbs = page.albumsThumbnail
            if (thumbs != null) {
                val albumsThumbList = chatPto.albumsThumbnail
                if (albumsThumbList != null) {
                    albumsThumbList.addAll(thumbs.map {
                    ChatPageSchema.AlbumAttachmentThumbnailRealm().also { thumb ->
                        thumb.id = it.id
                        thumb.url = "${ApiConfig.DOWNLOAD_URL}${it.url}"
                    }
                })
                }
            }
            // File metadata comes from the caller's extraDataHolder rather than from page, mapped
            // one entry per album or post file, with only attachmentUrl given the download prefix.
            val extraDataList = extraDataHolder.element
            if (extraDataList != null) {
                val fileDataList = extraDataList.albumOrPostFilesData
                if (fileDataList != null) {
                    val fileDataListCb = chatPto.albumFileData
                    if (fileDataListCb != null) {
                        fileDataListCb.addAll(fileDataList.map {
                        ChatPageSchema.AlbumFileDataRealm().also { fileData ->
                            fileData.fileSizes = it.fileSize
                            fileData.fileTypes = it.fileType
                            fileData.fileNames = it.fileName
                            fileData.fileExtensions = it.fileExtension
                            fileData.fileMimeTypes = it.fileMimeType
                            fileData.fileTimes = it.fileTime
                            fileData.customValues = it.customValue
                            fileData.textFileSizes = it.textFileSize
                            fileData.attachmentUrls = "${ApiConfig.DOWNLOAD_URL}${it.attachmentUrl}"
                            fileData.attachmentIds = it.attachmentId
                        }
                    })
                    }
                }
            }
            chatPto.encodedText = page.encodedText
            chatPto.id = id
            chatPto.tempId = page.messageId.toString()
            chatPto.messageId = page.messageId
            chatPto.conversationId = page.conversationId
            chatPto.authorUserId = page.authorUserId
            chatPto.authorUsername = page.authorNickname
            // From here on, the non-null assertions require authorAvatarThumbnail, attachment,
            // replyRefMessageAttachmentThumbnail, replyRefUserAvatarThumbnail, createdAt and
            // updatedAt to be present. A missing one throws before copyToRealm and outside its
            // try, so nothing is written and the exception leaves the block.
            chatPto.authorAvatarThumbnailId = page.authorAvatarThumbnail!!.id
            chatPto.authorAvatarThumbnailUrl = page.authorAvatarThumbnail!!.url
            chatPto.text = page.text
            chatPto.attachmentId = page.attachment!!.id
            chatPto.attachmentUrl = "${ApiConfig.DOWNLOAD_URL}${page.attachment!!.url}"
            chatPto.attachmentThumbnailId = page.attachmentThumbnail.id
            chatPto.attachmentThumbnailUrl = "${ApiConfig.DOWNLOAD_URL}${page.attachmentThumbnail.url}"
            chatPto.replyRefMessageAttachmentThumbnailId = page.replyRefMessageAttachmentThumbnail!!.id
            chatPto.replyRefMessageAttachmentThumbnailUrl = "${ApiConfig.DOWNLOAD_URL}${page.replyRefMessageAttachmentThumbnail!!.url}"
            chatPto.replyRefMessageType = page.replyRefMessageType
            // The string template turns a null extra into the text null instead of storing null.
            chatPto.extra = "${page.extra}"
            // Stored as the chat screens read their rows (not as search data).
            chatPto.isSearchData = false
            // Location and single-file fields come from the caller's Ref holders, so they hold
            // whatever the caller set for this message, or null.
            chatPto.latitude = latitude.element
            chatPto.longitude = longitude.element
            chatPto.fileSize = fileSize.element
            chatPto.fileSizeText = fileSizeText.element
            chatPto.fileType = fileType.element
            chatPto.fileName = fileName.element
            chatPto.fileTime = fileTime.element
            chatPto.fileExtenstion = fileExtension.element
            chatPto.fileMipType = fileMipType.element
            chatPto.messageType = page.messageType
            chatPto.forwarderId =page.forwarderId
            chatPto.forwarderUsername = page.forwarderNickname
            chatPto.sortTime = sortTime
            chatPto.replyRefMessageId = page. replyRefMessageId
            chatPto.replyRefMessageText = page.replyRefMessageText
            chatPto.replyRefUserUsername = page.replyRefUserNickname
            chatPto.replyRefUserId = page.replyRefUserId
            chatPto.replyRefUserAvatarThumbnailUrl = page.replyRefUserAvatarThumbnail!!.url
            chatPto.replyRefUserAvatarThumbnailId = page.replyRefUserAvatarThumbnail!!.id
            chatPto.messageState = page.messageState
            chatPto.createdAt = page.createdAt!!.minute.toString()
            // Transfer state starts cleared: the row is not uploading or downloading, not yet
            // downloaded or uploaded, and has zero progress and zero uploaded bytes.
            chatPto.uploading = false
            chatPto.downloading = false
            chatPto.localUrl = localUrl.element
            chatPto.localUrlThumbNail = localUrl.element
            chatPto.downLoaded = false
            chatPto.uploaded = false
            chatPto.progressValue = 0
            chatPto.byteArrayUplouded = 0
            // Each date part of createdAt and updatedAt goes into its own field.
            chatPto.createdYear = page.createdAt!!.year
            chatPto.createdMonth = page.createdAt!!.month
            chatPto.createdDay = page.createdAt!!.day
            chatPto.createdHour = page.createdAt!!.hour
            chatPto.createdMinuts = page.createdAt!!.minute
            chatPto.createdSecond = page.createdAt!!.second
            chatPto.updatedYear = page.updatedAt!!.year
            chatPto.updatedMonth = page.updatedAt!!.month
            chatPto.updatedDay = page.updatedAt!!.day
            chatPto.updatedHour = page.updatedAt!!.hour
            chatPto.updatedMinuts = page.updatedAt!!.minute
            chatPto.updatedSecond = page.updatedAt!!.second
            chatPto.deletedAll = page.deletedAll
            try {
                // With UpdatePolicy.ALL, a row whose primary key already exists has all its fields
                // overwritten instead of causing an error. Any exception here is caught and the
                // block returns normally, so the caller is not told that a write failed.
                writer.copyToRealm(chatPto, UpdatePolicy.ALL)
            } catch (e: Exception) {
                (e.toString())
            }
        }
    }
}

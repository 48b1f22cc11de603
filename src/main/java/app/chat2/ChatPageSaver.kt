package app.chat2

import app.chat3.ApiConfig
import app.chat3.ChatValidTypes
import app.chat3.MessageType
import io.realm.kotlin.Realm
import com.google.gson.Gson
import io.realm.kotlin.MutableRealm
import ir.velvania.mresalat.ui.api.dataclass.ContentChatPage
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import java.io.File

/**
 * Runs as the body of a Realm write transaction, inserting or updating one ChatPageSchema row per
 * page item, matched by messageId.
 */
internal class ChatPageSaver (
    private val pages: List<ContentChatPage>,
    private val gson: Gson,
    private val firstPage: Boolean?,
    private val notif: Boolean?,
    private val database: Realm
) : (MutableRealm) -> Unit {

    /**
     * A failure on one item, including any !! on a null field, is caught below, so only that item
     * is skipped and the rest of the page is still saved.
     */
    override fun invoke(realm: MutableRealm) {
        // A page comes newest first; it is stored oldest first, so rows of one second keep the order they were sent in.
        pages.asReversed().forEach { item ->
            try {
                // The messageId lookup decides between inserting a new row and updating the stored
                // one.
                val entity: ChatPageSchema? =
                    realm.query(ChatPageSchema::class, "messageId == \$0", item.messageId).find().firstOrNull()

                // createdAt is required; when it is null the item is skipped before anything is
                // written. The result becomes sortTime.
                val processedChatTimeMillis =
                    TimeDateConverter.toSortTime(item.createdAt!!)

                if (entity == null) {
                    // Process new chat item
                    if (item.deletedAll == true || item.deletedForMe == true) {
                        //if chat was deleted then no need to insert in database
                        ChatRepositoryImpl.deleteChatByMessageId(item.messageId)
                        return@forEach
                    }
                    // extra data is only parsed for message types that carry no file or location
                    val data = listOf(
                        MessageType.I_VIDEO.toString(),
                        MessageType.CALL_REPORT.toString(),
                        MessageType.SYSTEM.toString(),
                        MessageType.TEXT.toString()
                    ).contains(item.messageType)
                        .takeIf { !it }
                        ?.let { item.extra?.trim() }
                        ?.takeIf { it.isNotBlank() && it.length > 5 }
                        ?.let { ChatRepositoryImpl.parseExtraData(gson, item.extra) }

                    val chatEntity = ChatPageSchema().apply {
                        // The local id is taken from getNextLocalId before insertion, separate
                        // from the server messageId.
                        id = ChatRepositoryImpl.getNextLocalId(database)
                        item.albums?.let {
                            // Album entries are added only when both the incoming list and the
                            // entity's list are non-null. Each url gets the DOWNLOAD_URL prefix.
                            this.albums?.addAll(it.map {
                                ChatPageSchema.AlbumAttachmentRealm().apply {
                                    id = it.id
                                    url = ApiConfig.DOWNLOAD_URL + it.url
                                }
                            })
                        }
                        item.albumsThumbnail?.let {
                            this.albumsThumbnail?.addAll(it.map {
                                ChatPageSchema.AlbumAttachmentThumbnailRealm().apply {
                                    id = it.id
                                    url = ApiConfig.DOWNLOAD_URL + it.url
                                }
                            })
                        }

                        // A null flag leaves the entity's default in place instead of writing
                        // false.
                        this@ChatPageSaver.firstPage?.let {
                            this.isFirstPage = it
                        }
                        messageId = item.messageId
                        conversationId = item.conversationId
                        authorUserId = item.authorUserId
                        authorUsername = item.authorNickname
                        // authorAvatarThumbnail is required; a null value skips the whole item.
                        authorAvatarThumbnailId = item.authorAvatarThumbnail!!.id
                        authorAvatarThumbnailUrl = item.authorAvatarThumbnail.url

                        text = item.text

                        // attachment is required here, so messages without one are never inserted.
                        attachmentId = item.attachment!!.id
                        attachmentThumbnailId = item.attachmentThumbnail.id
                        // A blank or missing url is stored as "" rather than as the bare
                        // DOWNLOAD_URL prefix.
                        attachmentUrl = item.attachment?.url
                            ?.takeIf { it.isNotBlank() }
                            ?.let { ApiConfig.DOWNLOAD_URL + it } ?:""
                        attachmentThumbnailUrl = item.attachmentThumbnail?.url
                            ?.takeIf { it.isNotBlank() }
                            ?.let { ApiConfig.DOWNLOAD_URL + it } ?:""
                        reactionMessage = item.rectionMessaage?.let {
                            Gson().toJson(it)
                        }
                        replyRefMessageAttachmentThumbnailId = item.replyRefMessageAttachmentThumbnail!!.id
                        // Unlike attachmentUrl, a missing url here still stores the DOWNLOAD_URL
                        // prefix on its own.
                        replyRefMessageAttachmentThumbnailUrl = ApiConfig.DOWNLOAD_URL +
                                (item.replyRefMessageAttachmentThumbnail?.url ?: "")
                        // The reply type is cleared when there is no reply id, so a stale type
                        // never appears without a reply.
                        this.replyRefMessageType = if (item.replyRefMessageId.isNullOrEmpty()) {
                            ""
                        } else {
                            item.replyRefMessageType
                        }
                        extra = item.extra.toString()


                        latitude = data?.locationData?.latitude ?: ""
                        longitude = data?.locationData?.longitude ?: ""
                        fileSize = data?.fileData?.fileSize ?: ""
                        fileSizeText = data?.fileData?.textFileSize ?: ""
                        fileType = data?.fileData?.fileType ?: ""
                        fileName = data?.fileData?.fileName ?: ""
                        fileExtenstion = data?.fileData?.fileExtension ?: ""
                        fileMipType = data?.fileData?.fileMimeType ?: ""
                        fileTime = data?.fileData?.fileTime ?: ""
                        // An album's files are stored as the update branch stores them, so its viewer has pages.
                        data?.albumOrPostFilesData?.let { albumFileData.addAll(it.map(::albumFileDataOf)) }

                        this@ChatPageSaver.notif?.let {
                            this.isNotif = it
                        }

                        // A null messageType is stored as STORY.
                        messageType = item.messageType?.toString() ?: MessageType.STORY.toString()
                        forwarderId = item.forwarderId
                        forwarderUsername = item.forwarderNickname

                        sortTime = processedChatTimeMillis

                        replyRefMessageId = item.replyRefMessageId
                        replyRefMessageText = item.replyRefMessageText
                        replyRefUserUsername = item.replyRefUserNickname
                        replyRefUserId = item.replyRefUserId
                        replyRefUserAvatarThumbnailUrl = item.replyRefUserAvatarThumbnail!!.url
                        replyRefUserAvatarThumbnailId = item.replyRefUserAvatarThumbnail.id
                        messageState = item.messageState
                        createdAt = item.createdAt!!.minute.toString()
                        uploading = false
                        downloading = false
                        // A local file path is set only for types in ChatValidTypes.validTypes
                        // that have a non-empty attachment id; otherwise it is "".
                        localUrl = if (ChatValidTypes.validTypes.contains(item.messageType)) {
                            item.attachment.id
                                ?.takeUnless { it.isEmpty() }
                                ?.let { ChatRepositoryImpl.getLocalFilePath(item.attachment.id) } ?: ""
                        } else {
                            ""
                        }
                        downLoaded = false
                        uploaded = false
                        progressValue = 0
                        byteArrayUplouded = 0
                        createdYear = item.createdAt?.year
                        createdMonth = item.createdAt?.month
                        createdDay = item.createdAt?.day
                        createdHour = item.createdAt?.hour
                        createdMinuts = item.createdAt?.minute
                        createdSecond = item.createdAt?.second

                        encodedText = item.encodedText
                        updatedYear  = item.updatedAt!!.year
                        updatedMonth  = item.updatedAt!!.month
                        updatedDay  = item.updatedAt!!.day
                        updatedHour  = item.updatedAt!!.hour
                        updatedMinuts  = item.updatedAt!!.minute
                        updatedSecond  = item.updatedAt!!.second
                        deletedAll  = item.deletedAll


                    }
                    // Only new rows reach this call; existing rows are changed in place below.
                    realm.copyToRealm(chatEntity)
                } else {
                    entity.text
                    // The delete rule matches the insert branch: a deleted message is removed
                    // instead of updated.
                    if(item.deletedAll==true || item.deletedForMe==true) {
                        ChatRepositoryImpl.deleteChatByMessageId(item.messageId)
                        return@forEach
                    } else {
                        // findLatest returns the live copy inside this transaction. When it is
                        // null, the update is skipped.
                        realm.findLatest(entity)?.let { pg ->

                            item.albums?.let {
                                // Incoming albums replace the stored list.
                                pg.albums?.clear()
                                pg.albums?.addAll(it.map {
                                    ChatPageSchema.AlbumAttachmentRealm().apply {
                                        id = it.id
                                        url = ApiConfig.DOWNLOAD_URL + it.url
                                    }
                                })
                            }

                            pg.messageState = item.messageState
                            // This is reset to false because deleted items returned above, so any
                            // item reaching here is not deleted.
                            pg.deletedAll = false

                            item.albumsThumbnail?.let {
                                pg.albumsThumbnail?.clear()
                                pg.albumsThumbnail?.addAll(it.map {
                                    ChatPageSchema.AlbumAttachmentThumbnailRealm().apply {
                                        id = it.id
                                        url = ApiConfig.DOWNLOAD_URL + it.url
                                    }
                                })
                            }

                            item.messageType
                            pg.messageType  =
                                item.messageType?.toString() ?: MessageType.STORY.toString()

                            // Album file data is parsed from extra only while the stored list is
                            // empty, so it is filled at most once per row.
                            if(entity.albumFileData?.isEmpty() == true) {
                                val albums = ChatRepositoryImpl.parseExtraData(gson, item.extra)
                                albums?.let {
                                    it.albumOrPostFilesData?.let {
                                        // The url prefix is applied per album entry the same way
                                        // as for attachments.
                                        pg.albumFileData?.addAll(it.map(::albumFileDataOf))
                                    }
                                }
                            }
                            pg.encodedText=item.encodedText
                            pg.text  = item.text
                            // replyRefMessageAttachmentThumbnail is required on update as well; a
                            // null value skips the update for this item.
                            pg.replyRefMessageAttachmentThumbnailUrl =
                                ApiConfig.DOWNLOAD_URL + item.replyRefMessageAttachmentThumbnail!!.url

                            pg.attachmentId = item.attachment!!.id
                            pg.attachmentThumbnailId = item.attachmentThumbnail.id
                            pg.attachmentUrl = item.attachment?.url?.takeIf { it.isNotBlank() }
                                ?.let {
                                    ApiConfig.DOWNLOAD_URL +  it
                                } ?: ""

                            pg.attachmentThumbnailUrl = item.attachmentThumbnail?.url
                                ?.takeIf { it.isNotBlank() }
                                ?.let {
                                    ApiConfig.DOWNLOAD_URL +  it
                                } ?: ""
                            pg.replyRefMessageType  =
                                if (item.replyRefMessageId.isNullOrEmpty()) {
                                    ""
                                } else {
                                    item.replyRefMessageType
                                }
                            pg.extra  = item.extra.toString()
                            // Null flags keep the stored value, as on insert.
                            firstPage?.let {
                                pg.isFirstPage = it
                            }
                            notif?.let {
                                pg.isNotif = it
                            }
                            // An existing local path is kept when that file is still present on
                            // disk. Otherwise the path is rebuilt from the attachment id.
                            pg.localUrl  = if (ChatValidTypes.validTypes.contains(item.messageType))  {
                                if (item.attachment.id.isNullOrEmpty() == false) {
                                    // keep the stored file if it is still on disk
                                    val localFiles = File(entity.localUrl)
                                    entity.text
                                    if (localFiles.exists() && localFiles.isFile) {
                                        entity.localUrl
                                    }
                                    else{

                                        ChatRepositoryImpl.getLocalFilePath(
                                            item.attachment.id
                                        )
                                    }
                                } else {
                                    ""
                                }
                            } else {
                                ""
                            }
                            pg.reactionMessage  = item.rectionMessaage?.let {
                                Gson().toJson(it)
                            }
                            // sortTime is refreshed from createdAt on every save.
                            pg.sortTime  = processedChatTimeMillis

                            pg.replyRefUserAvatarThumbnailUrl  =item.replyRefUserAvatarThumbnail!!.url
                            pg.replyRefUserAvatarThumbnailId  =item.replyRefUserAvatarThumbnail.id
                        }
                    }

                }
            } catch (exception: Exception) {
                // a page that fails to convert is skipped
                item.toString()
                exception.toString()
                item.messageId
            }
        }
    }

    private fun albumFileDataOf(album: FileData) = ChatPageSchema.AlbumFileDataRealm().apply {
        fileSizes = album.fileSize
        fileTypes = album.fileType
        fileNames = album.fileName
        fileExtensions = album.fileExtension
        fileMimeTypes = album.fileMimeType
        fileTimes = album.fileTime
        customValues = album.customValue
        textFileSizes = album.textFileSize
        attachmentUrls =
            ApiConfig.DOWNLOAD_URL + album.attachmentUrl
        attachmentIds = album.attachmentId
    }
}

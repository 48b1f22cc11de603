/*
 * Builds one ChatPageSchema row from a ContentChatPage and several caller-held Ref values, then
 * copies that row into the MutableRealm passed to invoke. invoke hands the realm to writeChatPage.
 * That method fills the album and file lists first, then the scalar fields, then the
 * transfer-state flags, and calls copyToRealm only after every field is set. The Ref elements are
 * read when the block runs, so the caller must set them before the write executes. The Int result
 * is whatever Log.d returns, on both the success path and the failure path.
 */
package ir.velvania.mresalat.ui.localdatabase

import android.util.Log
import app.chat3.ApiConfig
import io.realm.kotlin.MutableRealm
import ir.velvania.mresalat.ui.api.dataclass.ContentChatPage
import ir.velvania.mresalat.ui.api.postgetmodel.ExtraDataSend
import kotlin.jvm.internal.Ref

/**
 * Realm write block that stores a sent [ContentChatPage] as a [ChatPageSchema]
 * and returns the result of logging the stored copy.
 */
private class ChatPageWriteNoThumbs(

    private val page: ContentChatPage,
    private val extraData: Ref.ObjectRef<*>,
    private val idRef: Ref.IntRef,
    private val latitude: Ref.ObjectRef<String>,
    private val longitude: Ref.ObjectRef<String>,
    private val fileSize: Ref.ObjectRef<String>,
    private val fileSizeText: Ref.ObjectRef<String>,
    private val fileType: Ref.ObjectRef<String>,
    private val fileName: Ref.ObjectRef<String>,
    private val fileTime: Ref.ObjectRef<String>,
    private val fileExtension: Ref.ObjectRef<String>,
    private val fileMimeType: Ref.ObjectRef<String>,
    private val sortTime: Long,
) : Function1<MutableRealm, Int> {


    /**
     * The !! reads below on authorAvatarThumbnail, attachment, replyRefMessageAttachmentThumbnail,
     * createdAt and updatedAt sit outside the try block. A null in any of them therefore throws
     * out of this method before copyToRealm, and nothing is written.
     */
    private fun writeChatPage(write: MutableRealm): Int {

                val chatPageSchema: ChatPageSchema = ChatPageSchema()

                // The schema's albums list is nullable. When it is null, the page's album list is
                // skipped and no album entries are attached.
                val albums: MutableList<ChatPageSchema.AlbumAttachmentRealm>? =
                    chatPageSchema.albums

                page.albums?.let { list ->


                if (albums != null) {
                    albums.addAll(
                        list.map {
                            ChatPageSchema.AlbumAttachmentRealm().apply {
                                id = it.id
                                // The stored url is absolute: a relative server path u becomes
                                // DOWNLOAD_URL + u.
                                url = ApiConfig.DOWNLOAD_URL + it.url
                            }
                        })
                }


            }

                ((extraData.element as ExtraDataSend?)?.albumOrPostFilesData)?.let {
                        // The extraData cast above uses as. A null element skips the file list,
                        // while an element of any type other than ExtraDataSend throws
                        // ClassCastException.
                        list ->

                   val da= chatPageSchema.albumFileData

                    if (da!=null) da.addAll(list.map {

                            ChatPageSchema.AlbumFileDataRealm().apply {

                                this.fileSizes = it.fileSize
                                this.fileTypes = it.fileType
                                this.fileNames = it.fileName
                                this.fileExtensions = it.fileExtension
                                this.fileMimeTypes = it.fileMimeType
                                this.fileTimes = it.fileTime
                                this.customValues = it.customValue
                                this.textFileSizes = it.textFileSize
                                // Each file entry keeps two forms of its path. attachmentUrls gets
                                // the DOWNLOAD_URL prefix, while LocalUrl below keeps the raw
                                // attachmentUrl.
                                this.attachmentUrls = ApiConfig.DOWNLOAD_URL + it.attachmentUrl

                                this.attachmentIds = it.attachmentId

                                this.LocalUrl = it.attachmentUrl

                            }
                        })

                }

                // The row id comes from the caller's IntRef, not from page.
                chatPageSchema.id=idRef.element

                chatPageSchema.messageId = page.messageId

                chatPageSchema.conversationId =page.conversationId

                chatPageSchema.authorUserId = page.authorUserId

                chatPageSchema.authorUsername = page.authorNickname

                // The !! smart-casts authorAvatarThumbnail, so the next line reads url without
                // another check.
                chatPageSchema.authorAvatarThumbnailId = page.authorAvatarThumbnail!!.id
                chatPageSchema.authorAvatarThumbnailUrl = page.authorAvatarThumbnail.url

                chatPageSchema.text =page.text

                chatPageSchema.attachmentId = page.attachment!!.id

                // The server url is prefixed here. localUrl further down keeps the unprefixed
                // page.attachment.url, which is reachable through the smart cast from the !!
                // above.
                chatPageSchema.attachmentUrl = ApiConfig.DOWNLOAD_URL + page.attachment.url

                chatPageSchema.replyRefMessageType = page.replyRefMessageType

                chatPageSchema.replyRefMessageAttachmentThumbnailId =page.replyRefMessageAttachmentThumbnail!!.id
                chatPageSchema.replyRefMessageAttachmentThumbnailUrl=ApiConfig.DOWNLOAD_URL+page.replyRefMessageAttachmentThumbnail.url

                chatPageSchema.extra = page.extra.toString()

                chatPageSchema.messageType = page.messageType

                chatPageSchema.forwarderId = page.forwarderId

                chatPageSchema.forwarderUsername = page.forwarderNickname

                chatPageSchema.replyRefMessageId = page.replyRefMessageId

                chatPageSchema.replyRefMessageText = page.replyRefMessageText


                chatPageSchema.replyRefUserUsername = page.replyRefUserNickname

                chatPageSchema.replyRefUserId = page.replyRefUserId

                // The reply author's avatar is not taken from page in this writer; both fields are
                // stored as empty strings.
                chatPageSchema.replyRefUserAvatarThumbnailUrl = ""
                chatPageSchema.replyRefUserAvatarThumbnailId = ""

                // Location and file metadata come from the caller's Refs, read at this moment, not
                // from page.
                chatPageSchema.latitude = latitude.element
                chatPageSchema.longitude = longitude.element
                chatPageSchema.fileSize=fileSize.element
                chatPageSchema.fileSizeText=fileSizeText.element
                chatPageSchema.fileType=fileType.element
                chatPageSchema.fileName=fileName.element
                chatPageSchema.fileTime=fileTime.element
                chatPageSchema.fileExtenstion=fileExtension.element
                chatPageSchema.fileMipType=fileMimeType.element


                chatPageSchema.sortTime=sortTime

                chatPageSchema.messageState  = page.messageState

                // createdAt holds only the minute of page.createdAt, as text. The full timestamp
                // is split into the created* fields below, which rely on the smart cast from this
                // !!.
                chatPageSchema.createdAt  = page.createdAt!!.minute.toString()


                // Initial transfer state: uploading is true, downloading, downloaded, uploaded and
                // sent are false, and progress and uploaded bytes start at 0.
                chatPageSchema.uploading = true
                chatPageSchema.downloading = false
                chatPageSchema.localUrl = page.attachment.url
                chatPageSchema.localUrlThumbNail = page.attachmentThumbnail.url
                chatPageSchema.downLoaded = false
                chatPageSchema.uploaded = false
                chatPageSchema.progressValue = 0
                chatPageSchema.byteArrayUplouded = 0
                chatPageSchema.sent = false

                chatPageSchema.tempId=page.tempId


                chatPageSchema.createdYear=page.createdAt.year
                chatPageSchema.createdMonth=page.createdAt.month
                chatPageSchema.createdDay=page.createdAt.day
                chatPageSchema.createdHour=page.createdAt.hour
                chatPageSchema.createdMinuts=page.createdAt.minute
                chatPageSchema.createdSecond=page.createdAt.second

                // updatedAt is asserted on every read, so a null updatedAt throws at the first of
                // these lines, before the row is copied.
                chatPageSchema.updatedYear=page.updatedAt!!.year
                chatPageSchema.updatedMonth=page.updatedAt!!.month
                chatPageSchema.updatedDay=page.updatedAt!!.day
                chatPageSchema.updatedHour=page.updatedAt!!.hour
                chatPageSchema.updatedMinuts=page.updatedAt!!.minute
                chatPageSchema.updatedSecond=page.updatedAt!!.second

                chatPageSchema.deletedAll=page.deletedAll

                chatPageSchema.encodedText=page.encodedText

                // Only copyToRealm is guarded. If it throws, the exception text is logged and the
                // Int from Log.d is returned instead of a row.
                try {
                    val chatPageSchema1 = write.copyToRealm(chatPageSchema)

                    // On success the managed copy's toString is logged, and the Log.d result is
                    // returned. Callers therefore get an Int in either case, never the stored
                    // object.
                    return Log.d("uyukjkjkjkjhkjhk",chatPageSchema1.toString())
                }catch (r:Exception){
                    return Log.d("set error later", r.toString())
                }

                }

    /**
     * Function1 entry point; it passes the realm straight to writeChatPage.
     */
    override fun invoke(p1: MutableRealm): Int {
        return writeChatPage(p1)
    }
}

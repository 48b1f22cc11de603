/*
 * Builds a ChatPageSchema row from a ContentChatPage, including its album, album-thumbnail and
 * file lists and caller-held Ref values, and copies it into the given MutableRealm. invoke passes
 * the realm to writeChatPage. That method fills the three child lists, then the scalar fields,
 * then resolves localUrl against the attachment cache on disk, and finally calls copyToRealm.
 * Unlike ChatPageWriteNoThumbs, it stores attachment and reply-avatar thumbnails, marks the row as
 * sent, and returns the managed object, or the Int from Log.d if the copy throws. The Ref elements
 * are read when the block runs, so they must be set beforehand.
 */
package ir.velvania.mresalat.ui.localdatabase

import android.util.Log
import app.chat3.ApiConfig
import app.chat3.ChatValidTypes.validTypes
import io.realm.kotlin.MutableRealm
import ir.velvania.mresalat.ui.api.dataclass.ContentChatPage
import ir.velvania.mresalat.ui.api.postgetmodel.ExtraDataSend
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Realm write block that stores a [ContentChatPage] together with its thumbnails
 * as a [ChatPageSchema]. The local url points at the cached attachment file when
 * the message type is a valid one and that file exists.
 */
private class ChatPageWriteWithThumbs(

    private val idRef: Ref.IntRef,
    private val page: ContentChatPage,
    private val extraData: Ref.ObjectRef<*>,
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
) : Function1<MutableRealm, Any?> {


    /**
     * The !! reads on authorAvatarThumbnail, attachment, replyRefMessageAttachmentThumbnail,
     * replyRefUserAvatarThumbnail, createdAt and updatedAt sit outside the try block. A null in
     * any of them throws out of this method with nothing written.
     */
    private fun writeChatPage(write:MutableRealm): Any? {

                 val chatPageSchema: ChatPageSchema = ChatPageSchema()
                 chatPageSchema.id=idRef.element

                 // albums is filled through ?.addAll. A null page list skips the let block, and a
                 // null schema list ignores the mapped entries; in both cases no albums are added.
                 val albums: MutableList<ChatPageSchema.AlbumAttachmentRealm>? = chatPageSchema.albums

                 page.albums?.let { list ->


                     albums?.addAll(
                         list.map {
                             ChatPageSchema.AlbumAttachmentRealm().apply {
                                 id = it.id
                                 url = ApiConfig.DOWNLOAD_URL + it.url
                             }
                         })

                }

                 // Album thumbnails go into their own list, built independently of albums above.
                 // Each url gets the same DOWNLOAD_URL prefix, and the two page lists are not
                 // checked against each other.
                 val albumss: MutableList<ChatPageSchema.AlbumAttachmentThumbnailRealm>? = chatPageSchema.albumsThumbnail


                 page.albumsThumbnail?.let { list ->

                     albumss?.addAll(
                         list.map {
                             ChatPageSchema.AlbumAttachmentThumbnailRealm().apply {
                                 id = it.id
                                 url = ApiConfig.DOWNLOAD_URL + it.url
                             }
                         })


                 }

                 ((extraData.element as ExtraDataSend?)?.albumOrPostFilesData)?.let {
                         // The as cast means a null extraData element skips the file list, while
                         // an element that is not ExtraDataSend throws ClassCastException. Entries
                         // built here set no LocalUrl, unlike the other writer.
                         list ->


                     chatPageSchema.albumFileData?.addAll(
                         list.map {
                             ChatPageSchema.AlbumFileDataRealm().apply {
                                 this.fileSizes = it.fileSize
                                 this.fileTypes = it.fileType
                                 this.fileNames = it.fileName
                                 this.fileExtensions = it.fileExtension
                                 this.fileMimeTypes = it.fileMimeType
                                 this.fileTimes = it.fileTime
                                 this.customValues = it.customValue
                                 this.textFileSizes = it.textFileSize
                                 this.attachmentUrls = ApiConfig.DOWNLOAD_URL + it.attachmentUrl
                                 this.attachmentIds = it.attachmentId

                             }
                         })


                 }

                 chatPageSchema.messageType = page.messageType.toString()
                 chatPageSchema.messageId = page.messageId
                 chatPageSchema.conversationId = page.conversationId
                 chatPageSchema.authorUserId = page.authorUserId
                 chatPageSchema.authorUsername = page.authorNickname

                 chatPageSchema.authorAvatarThumbnailId = page.authorAvatarThumbnail!!.id
                 chatPageSchema.authorAvatarThumbnailUrl = page.authorAvatarThumbnail.url
                 chatPageSchema.text = page.text


                 chatPageSchema.attachmentId = page.attachment!!.id
                 chatPageSchema.attachmentThumbnailId = page.attachmentThumbnail.id

                 // A null or blank url is stored as an empty string rather than a bare prefix. For
                 // example, url ' ' is stored empty, while url u becomes DOWNLOAD_URL + u.
                 chatPageSchema.attachmentUrl = page.attachment?.url?.let {
                     if (it.isNotBlank()) {
                         ApiConfig.DOWNLOAD_URL + it
                     } else {
                         null
                     }
                 }?:""

                 // The thumbnail url follows the same rule: null or blank becomes empty, and
                 // anything else is prefixed.
                 chatPageSchema.attachmentThumbnailUrl = page.attachmentThumbnail?.url?.let {
                     if (it.isNotBlank()) {
                         ApiConfig.DOWNLOAD_URL + it
                     } else {
                         null
                     }
                 }?:""

                 // The reply thumbnail url is prefixed without a blank check, so an empty url
                 // stores DOWNLOAD_URL unchanged.
                 chatPageSchema.replyRefMessageAttachmentThumbnailId = page.replyRefMessageAttachmentThumbnail!!.id
                 chatPageSchema.replyRefMessageAttachmentThumbnailUrl=ApiConfig.DOWNLOAD_URL+page.replyRefMessageAttachmentThumbnail.url
                 chatPageSchema.replyRefMessageType = page.replyRefMessageType

                 chatPageSchema.extra = page.extra.toString()
                 chatPageSchema.messageType = page.messageType
                 chatPageSchema.forwarderId = page.forwarderId
                 chatPageSchema.forwarderUsername = page.forwarderNickname

                 chatPageSchema.replyRefMessageId = page.replyRefMessageId
                 chatPageSchema.replyRefMessageText = page.replyRefMessageText

                 chatPageSchema.replyRefUserUsername = page.replyRefUserNickname
                 chatPageSchema.replyRefUserId = page.replyRefUserId
                 // This writer takes the reply author's avatar from page, so a null
                 // replyRefUserAvatarThumbnail throws here.
                 chatPageSchema.replyRefUserAvatarThumbnailUrl = page.replyRefUserAvatarThumbnail!!.url
                 chatPageSchema.replyRefUserAvatarThumbnailId = page.replyRefUserAvatarThumbnail.id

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
                 // createdAt keeps only the minute, as text. The full timestamp goes to the
                 // created* fields below, which read page.createdAt through the smart cast from
                 // this !!.
                 chatPageSchema.createdAt  = page.createdAt!!.minute.toString()

                 chatPageSchema.uploading = true
                 chatPageSchema.downloading = false


                 // localUrl points at a cached file only when three checks all pass: messageType
                 // is in validTypes, attachment.id is non-empty, and a regular file named by that
                 // id exists under ApiConfig.cachePath. For example, id abc with a file at
                 // cachePath/abc gives that file's absolute path. An unlisted type, an empty id, a
                 // missing file or a directory each give an empty string.
                 chatPageSchema.localUrl = if (validTypes.contains(page.messageType)){

                     if (!page.attachment.id.isNullOrEmpty()){

                         val atFile = File(ApiConfig.cachePath, page.attachment.id)
                         if (atFile.exists() && atFile.isFile) {
                             atFile.absolutePath
                         } else {
                             ""
                         }
                     }else{
                         ""
                     }

                }else{
                     ""
                }


                 // Progress and uploaded bytes start at 0, and downloaded and uploaded are false.
                 // sent is true here, while uploading stays true from above.
                 chatPageSchema.downLoaded = false
                 chatPageSchema.uploaded = false
                 chatPageSchema.progressValue = 0
                 chatPageSchema.byteArrayUplouded = 0
                 chatPageSchema.sent = true


                 chatPageSchema.tempId=page.tempId



                 chatPageSchema.createdYear=page.createdAt.year
                 chatPageSchema.createdMonth=page.createdAt.month
                 chatPageSchema.createdDay=page.createdAt.day
                 chatPageSchema.createdHour=page.createdAt.hour
                 chatPageSchema.createdMinuts=page.createdAt.minute
                 chatPageSchema.createdSecond=page.createdAt.second

                 chatPageSchema.updatedYear=page.updatedAt!!.year
                 chatPageSchema.updatedMonth=page.updatedAt!!.month
                 chatPageSchema.updatedDay=page.updatedAt!!.day
                 chatPageSchema.updatedHour=page.updatedAt!!.hour
                 chatPageSchema.updatedMinuts=page.updatedAt!!.minute
                 chatPageSchema.updatedSecond=page.updatedAt!!.second

                 // A null deletedAll is stored as false.
                 chatPageSchema.deletedAll=page.deletedAll?:false

                 // Only copyToRealm is guarded. On success the managed copy is returned. On
                 // failure the exception is logged and the Int from Log.d is returned instead,
                 // which is why the result type is Any?.
                 try {
                 return write.copyToRealm(chatPageSchema)

                 }catch (e:Exception){
                     return Log.d("set error later",e.toString())
                 }

            }

             /**
              * Function1 entry point; it passes the realm straight to writeChatPage.
              */
             override fun invoke(p1: MutableRealm): Any? {
                 return writeChatPage(p1)
             }


}

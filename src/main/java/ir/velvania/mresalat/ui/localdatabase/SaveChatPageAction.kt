/*
 * Builds one ChatPageSchema row from a server ContentChatPage plus file and location values
 * supplied by the caller, then copies that row into an open realm write. The action is passed as
 * the block of a MutableRealm write, so invoke runs inside that transaction. The Ref holders are
 * shared with the caller: both counters are bumped on every call, while the other refs are only
 * read. Album lists are appended only when both the source list and the target list exist, and
 * every stored url gets the DOWNLOAD_URL prefix.
 */
package ir.velvania.mresalat.ui.localdatabase

import app.chat3.ApiConfig
import io.realm.kotlin.MutableRealm
import io.realm.kotlin.UpdatePolicy
import ir.velvania.mresalat.ui.api.dataclass.ContentChatPage
import ir.velvania.mresalat.ui.api.postgetmodel.ExtraDataSend
import kotlin.jvm.internal.Ref

/**
 * Each Ref is read when invoke runs, so the caller may change an element between building this
 * action and running it.
 */
class SaveChatPageAction(
    private val counter: Ref.IntRef,
    private val idCounter: Ref.IntRef,
    private val page: ContentChatPage,
    private val extraData: Ref.ObjectRef<Any?>,
    private val latitude: Ref.ObjectRef<Any?>,
    private val longitude: Ref.ObjectRef<Any?>,
    private val fileSize: Ref.ObjectRef<Any?>,
    private val fileSizeText: Ref.ObjectRef<Any?>,
    private val fileType: Ref.ObjectRef<Any?>,
    private val fileName: Ref.ObjectRef<Any?>,
    private val fileTime: Ref.ObjectRef<Any?>,
    private val fileExtension: Ref.ObjectRef<Any?>,
    private val fileMimeType: Ref.ObjectRef<Any?>,
    private val notif: Boolean,
    private val sortTime: Long,
    private val localUrl: Ref.ObjectRef<Any?>
) : (MutableRealm) -> Unit {

    override fun invoke(realm: MutableRealm) {

        // Both counters advance on every call, even when a deleted message is skipped or the copy
        // below fails, so an id is used up whatever the outcome.
        counter.element++

        var generatedId = idCounter.element

        // Example: if idCounter.element is 5, it becomes 6 here and stays 6 for the caller.
        generatedId++

        idCounter.element = generatedId



        // Only messages that are deleted neither for everyone nor for this user are stored
        if (page.deletedAll == false && !page.deletedForMe!!) {

            // deletedAll must be exactly false, so a null value skips the save, while a null
            // deletedForMe makes the !! above throw.
            val ii = ChatPageSchema().apply {
                // The stored id is one past the updated counter: with the counter starting at 5,
                // consecutive calls store ids 7, 8 and 9.
                id = generatedId + 1




                if (page.albums != null) {
                    // The schema's own list is filled only when it is non-null; otherwise the
                    // server's albums are not stored.
                    if(this.albums != null){
                        this.albums!!.addAll(page.albums!!.map { a ->
                            ChatPageSchema.AlbumAttachmentRealm().apply {
                                id = a.id
                                // Each album url is stored as DOWNLOAD_URL followed by the
                                // server's value.
                                url = ApiConfig.DOWNLOAD_URL + a.url
                            }

                        })
                    }
                }

                if (page.albumsThumbnail != null) {

                    // Thumbnails follow the same rule as albums: they are copied only when both
                    // lists exist, and they get the same url prefix.
                    if(this.albumsThumbnail != null){
                        this.albumsThumbnail!!.addAll(page.albumsThumbnail!!.map { b ->
                            ChatPageSchema.AlbumAttachmentThumbnailRealm().apply {
                                id = b.id
                                url = ApiConfig.DOWNLOAD_URL + b.url
                            }

                        })
                    }


                }



                // extraData must hold null or an ExtraDataSend, because any other type makes this
                // cast throw.
                val a = extraData.element as ExtraDataSend?

                a?.let { extraDataSend ->

                    extraDataSend.albumOrPostFilesData?.let { albumFileDataList ->



                        if(this.albumFileData != null){
                            // Creates one AlbumFileDataRealm for each entry in
                            // albumOrPostFilesData, copying its file metadata and prefixing its
                            // attachment url.
                            this.albumFileData!!.addAll(albumFileDataList!!.map { dd ->
                                ChatPageSchema.AlbumFileDataRealm().apply {
                                    fileSizes = dd.fileSize
                                    fileTypes = dd.fileType
                                    fileNames = dd.fileName
                                    fileExtensions = dd.fileExtension
                                    fileMimeTypes = dd.fileMimeType
                                    fileTimes = dd.fileTime
                                    customValues = dd.customValue
                                    textFileSizes = dd.textFileSize
                                    attachmentUrls = ApiConfig.DOWNLOAD_URL + dd.attachmentUrl
                                    attachmentIds = dd.attachmentId

                                }

                            })
                        }



                    }

                }


                // Další položky

                messageId = page.messageId
                conversationId = page.conversationId
                authorUserId = page.authorUserId
                authorUsername = page.authorNickname
                // authorAvatarThumbnail, attachment, replyRefMessageAttachmentThumbnail,
                // replyRefUserAvatarThumbnail, createdAt and updatedAt are required. A null in any
                // of them throws out of invoke before the guarded copy below is reached.
                authorAvatarThumbnailId = page.authorAvatarThumbnail!!.id
                authorAvatarThumbnailUrl = page.authorAvatarThumbnail!!.url
                this.text = page.text
                attachmentId = page.attachment!!.id
                attachmentUrl = ApiConfig.DOWNLOAD_URL+page.attachment!!.url
                attachmentThumbnailId = page.attachmentThumbnail.id
                attachmentThumbnailUrl =ApiConfig.DOWNLOAD_URL+ page.attachmentThumbnail.url
                encodedText = page.encodedText
                replyRefMessageAttachmentThumbnailId = page.replyRefMessageAttachmentThumbnail!!.id
                replyRefMessageAttachmentThumbnailUrl = ApiConfig.DOWNLOAD_URL+page.replyRefMessageAttachmentThumbnail!!.url
                replyRefMessageType = page.replyRefMessageType
                this.extra = page.extra.toString()
                // These refs must hold a String or null, since each one is cast to String?.
                this.latitude = this@SaveChatPageAction.latitude.element as String?

                this.longitude = this@SaveChatPageAction.longitude.element as String?
                this.fileSize = this@SaveChatPageAction.fileSize.element as String?
                this.fileSizeText = this@SaveChatPageAction.fileSizeText.element as String?
                this.fileType = this@SaveChatPageAction.fileType.element as String?
                this.fileName = this@SaveChatPageAction.fileName.element as String?
                this.fileTime = this@SaveChatPageAction.fileTime.element as String?
                this.fileExtenstion = fileExtension.element as String?
                this.fileMipType = fileMimeType.element as String?
                this.isNotif = this@SaveChatPageAction.notif
                messageType = page.messageType
                forwarderId = page.forwarderId
                forwarderUsername = page.forwarderNickname
                this.sortTime = this@SaveChatPageAction.sortTime
                replyRefMessageId = page.replyRefMessageId
                replyRefMessageText = page.replyRefMessageText
                replyRefUserUsername = page.replyRefUserNickname
                replyRefUserId = page.replyRefUserId
                replyRefUserAvatarThumbnailUrl = page.replyRefUserAvatarThumbnail!!.url
                replyRefUserAvatarThumbnailId = page.replyRefUserAvatarThumbnail!!.id


                messageState = page.messageState

                // createdAt keeps only the minute as text; the full date parts are stored
                // separately below.
                createdAt = page.createdAt!!.minute.toString()
                // A newly saved row starts with no transfer in progress: all flags are false and
                // the progress counters are zero.
                uploading = false
                downloading = false
                // The same localUrl value fills both the file path and the thumbnail local path.
                this.localUrl = this@SaveChatPageAction.localUrl.element as String?
                this.localUrlThumbNail = this@SaveChatPageAction.localUrl.element as String?
                downLoaded = false
                uploaded = false
                progressValue = 0
                byteArrayUplouded = 0
                createdYear = page.createdAt!!.year
                createdMonth = page.createdAt!!.month
                createdDay = page.createdAt!!.day
                createdHour = page.createdAt!!.hour
                createdMinuts = page.createdAt!!.minute
                createdSecond = page.createdAt!!.second
                updatedYear = page.updatedAt!!.year
                updatedMonth = page.updatedAt!!.month
                updatedDay = page.updatedAt!!.day
                updatedHour = page.updatedAt!!.hour
                updatedMinuts = page.updatedAt!!.minute
                updatedSecond = page.updatedAt!!.second
                deletedAll = page.deletedAll

            }
            try {


                // UpdatePolicy.ALL overwrites an existing object that has the same primary key
                // instead of failing on the duplicate.
                realm.copyToRealm(ii, UpdatePolicy.ALL)

            } catch (l: java.lang.Exception) {
                // Any copy failure is caught here, so invoke returns normally and the surrounding
                // write still completes.
                l.toString()
            }


        }


    }


}

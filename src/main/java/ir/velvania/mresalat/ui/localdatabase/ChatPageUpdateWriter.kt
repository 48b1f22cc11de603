/*
 * Applies server content for one message to its stored ChatPageSchema row inside a Realm write
 * block. It updates the album list, text, attachment, reply thumbnail and the update time, which
 * is split into six fields. Server-relative URLs are prefixed with ApiConfig.DOWNLOAD_URL before
 * they are stored.
 */
package ir.velvania.mresalat.ui.localdatabase

import io.realm.kotlin.MutableRealm
import io.realm.kotlin.ext.query
import ir.velvania.mresalat.ui.api.dataclass.ContentChatPage
import app.chat3.ApiConfig

internal class ChatPageUpdateWriter(
    private val messageId: String,
    private val page: ContentChatPage
) : Function1<MutableRealm, Unit> {
    override fun invoke(write: MutableRealm) {

        val resp = write
            .query<ChatPageSchema>(
                "messageId == $0",
                messageId
            )
            .find()
        // Only the first row with this messageId is changed, and if none exists the write does
        // nothing.
        if (resp.size>0) {
            // Albums are replaced as a whole, clear then addAll, and only when the page carries an
            // album list and the stored list is non-null. A null page list keeps the stored
            // albums.
            if(page.albums!=null){
                resp[0].albums?.let { albums ->
                    albums.clear()
                    albums.addAll(
                        page.albums!!.map { alb->
                            ChatPageSchema.AlbumAttachmentRealm().apply {
                                this.id = alb.id
                                // For example, an album url "x.jpg" is stored as DOWNLOAD_URL
                                // followed by "x.jpg".
                                this.url = ApiConfig.DOWNLOAD_URL + alb.url
                            }
                        }
                    )
                }

            }

            // Text is overwritten unconditionally, unlike the attachment and thumbnail fields
            // below.
            resp[0].text = page.text
            // A missing attachment or reply thumbnail leaves the stored one as it is; updatedAt must
            // be non-null here, or the write throws before the date fields are set.
            page.attachment?.let { att ->
                resp[0].attachmentId = att.id
                resp[0].attachmentUrl = ApiConfig.DOWNLOAD_URL + att.url
            }
            page.replyRefMessageAttachmentThumbnail?.let { thumb ->
                resp[0].replyRefMessageAttachmentThumbnailId = thumb.id
                resp[0].replyRefMessageAttachmentThumbnailUrl = ApiConfig.DOWNLOAD_URL + thumb.url
            }
            resp[0].updatedYear = page.updatedAt!!.year
            resp[0].updatedMonth = page.updatedAt!!.month
            resp[0].updatedDay = page.updatedAt!!.day
            resp[0].updatedHour = page.updatedAt!!.hour
            resp[0].updatedMinuts = page.updatedAt!!.minute
            resp[0].updatedSecond = page.updatedAt!!.second
        }
    }
}

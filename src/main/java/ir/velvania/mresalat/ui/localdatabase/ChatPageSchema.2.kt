/*
 * Holds the persisted state of one chat message as a Realm object that can also be passed as a
 * Parcelable, including author, attachment, album and timing data. Equality compares only message
 * identity, text, state and reaction fields, and adds sort time and local file url when the
 * message type is not text.
 */
package ir.velvania.mresalat.ui.localdatabase

import android.os.Parcelable

import app.chat3.MessageType

import io.realm.kotlin.ext.realmListOf
import io.realm.kotlin.types.RealmList
import io.realm.kotlin.types.RealmObject

open class ChatPageSchema : RealmObject, Parcelable {
    /**
     * Defaults to 0 rather than null.
     */
    var canceledAt: Long = 0
    var conversationId: String? = null
    var authorUserId: String? = null
    var authorUsername: String? = null
    var authorAvatarThumbnailId: String? = null
    var authorAvatarThumbnailUrl: String? = null
    var attachmentId: String? = null
    var attachmentUrl: String? = null
    var byteArrayUplouded: Int? = null
    /**
     * The album lists start empty, never null.
     */
    var albums: RealmList<AlbumAttachmentRealm> = realmListOf()
    var albumsThumbnail: RealmList<AlbumAttachmentThumbnailRealm> = realmListOf()
    var albumFileData: RealmList<AlbumFileDataRealm> = realmListOf()
    var attachmentThumbnailId: String? = null
    var attachmentThumbnailUrl: String? = null
    var attachmentThumbnailGetTime: String? = null
    var attachmentGetTime: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Matching the exact runtime class means a subclass instance never equals a base instance.
        if (other == null || javaClass != other.javaClass) {
            return false
        }
        other as ChatPageSchema
        localUrl?.length
        localUrlThumbNail?.length
        // Text messages ignore sort time and local file url
        if (messageType == MessageType.TEXT.toString()) {
            // Author and attachment fields are never compared, so two text messages differing only
            // in sortTime still count as equal.
            return localId == other.localId &&
                messageId == other.messageId &&
                text == other.text &&
                messageState == other.messageState &&
                tempId == other.tempId &&
                reactionMessage == other.reactionMessage
        }
        // For an image message, equal ids but different localUrl values make this false.
        return localId == other.localId &&
            messageId == other.messageId &&
            text == other.text &&
            messageState == other.messageState &&
            tempId == other.tempId &&
            sortTime == other.sortTime &&
            localUrl == other.localUrl &&
            reactionMessage == other.reactionMessage
    }
}

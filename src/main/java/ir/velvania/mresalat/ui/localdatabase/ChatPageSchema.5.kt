/*
 * Defines a Realm-stored chat message row that can also be passed between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel are hand-written mirrors of each other, so
 * the field order in one must always match the other. The three album lists live only in Realm and
 * are never written to the parcel. hashCode and toMap each cover only part of the fields, so
 * neither is a full fingerprint of a row.
 */
package ir.velvania.mresalat.ui.localdatabase

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import io.realm.kotlin.ext.realmListOf
import io.realm.kotlin.types.RealmList
import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey
import java.util.Objects

@SuppressLint("ParcelCreator")
class ChatPageSchema() : RealmObject, Parcelable {

    /**
     * Realm primary key: saving a second object with the same localId targets the same row, and
     * parcel copies carry it as the first value.
     */
    @PrimaryKey
    var localId: String? = null
    var messageId: String?=null
    var conversationId: String?=null
    var authorUserId: String?=null
    var authorUsername: String?=null
    var text: String?=null
    var attachmentId: String?=null
    var attachmentThumbnailUrl: String?=null
    var attachmentGetTime: String?=null
    var attachmentUrl: String?=null
    var messageState: String?=null
    var tempId: String? = null
    /**
     * Defaults to 0 when unset, and it is parcelled as a raw long rather than a string like most
     * other fields.
     */
    var sortTime: Long = 0L
    var localUrl: String? = null
    var localUrlThumbNail: String? = null
    var reactionMessage: String? = null
    var replyRefId: String? = null
    var replyRefText: String? = null
    var replyRefAuthorUserId: String? = null
    var replyRefAuthorUsername: String? = null
    /**
     * Like the other nullable Booleans here, this is written to the parcel as 1 only when it is
     * true, so a null value comes back as false after a round trip.
     */
    var replyRefDeleted: Boolean? = null
    var replyRefAttachmentUrl: String? = null
    var replyRefAttachmentThumbnailUrl: String? = null
    var replyRefAttachmentType: String? = null
    var replyRefIsAttachment: Boolean? = null
    var authorUserAvatarThumbnailId: String? = null
    var replyRefUserAvatarThumbnailId: String? = null

    var isSearchData: Boolean = false
    var isNewMessage: Boolean? = null
    var isNotif: Boolean = false
    /**
     * آلبوم
     */
    var albumFileData: RealmList<AlbumFileDataRealm> = realmListOf()
    /**
     * Not parcelled: an object rebuilt from a Parcel starts with an empty list here, as it does
     * for albumFileData and albumsThumbnail.
     */
    var albums: RealmList<AlbumAttachmentRealm> = realmListOf()
    var albumsThumbnail: RealmList<AlbumAttachmentThumbnailRealm> = realmListOf()
    // سال آپدیت
    var updatedYear: String? = null
    // ثانیه آپدیت
    var updatedSecond: String? = null
    /**
     * مدیا
     */
    var uploaded: Boolean? = null
    var uploading: Boolean? = null

    var workerId: String? = null


    var replyRefUsername:String?=null

    var isFirstPage: Boolean? = null

    var isSyncedFromServer: Boolean = false



    /**
     * The companion is named CREATOR so that Android's Parcelable mechanism can find it when
     * unmarshalling.
     */
    companion object CREATOR : Parcelable.Creator<ChatPageSchema> {

        override fun createFromParcel(parcel: Parcel): ChatPageSchema {
            return ChatPageSchema(parcel)
        }

        override fun newArray(size: Int): Array<ChatPageSchema?> {
            return arrayOfNulls(size)
        }
    }
    /**
     * Reads values in exactly the order writeToParcel wrote them. Adding, removing or reordering
     * one read without the matching write shifts every later value into the wrong field.
     */
    constructor(parcel: Parcel) : this() {
        localId = parcel.readString()
        // A boolean is read as any nonzero byte, matching the 1 or 0 that writeToParcel writes.
        isSyncedFromServer = parcel.readByte()!=0.toByte()
        isFirstPage = parcel.readByte()!=0.toByte()
        workerId = parcel.readString()
        uploading = parcel.readByte()!=0.toByte()
        uploaded = parcel.readByte()!=0.toByte()

        isNotif= parcel.readByte()!=0.toByte()
        isSearchData= parcel.readByte()!=0.toByte()
        // Assigns false rather than null when the byte is 0, so readers cannot tell an unset flag
        // from an explicit false.
        isNewMessage= parcel.readByte()!=0.toByte()
        replyRefUsername= parcel.readString()
        replyRefUserAvatarThumbnailId= parcel.readString()
        authorUserAvatarThumbnailId= parcel.readString()
        text = parcel.readString()
        messageId = parcel.readString()
        conversationId = parcel.readString()
        authorUserId = parcel.readString()
        authorUsername = parcel.readString()
        attachmentId = parcel.readString()
        attachmentThumbnailUrl = parcel.readString()
        attachmentGetTime = parcel.readString()
        attachmentUrl = parcel.readString()
        messageState = parcel.readString()
        localUrl = parcel.readString()
        localUrlThumbNail = parcel.readString()
        reactionMessage = parcel.readString()
        tempId = parcel.readString()
        sortTime = parcel.readLong()
        updatedYear =parcel.readString()
        updatedSecond = parcel.readString()
        replyRefId= parcel.readString()
        replyRefText= parcel.readString()
        replyRefAuthorUserId= parcel.readString()
        replyRefAuthorUsername= parcel.readString()
        // Reply fields come last in the stream, in the same sequence as the writes that produce
        // them.
        replyRefDeleted= parcel.readByte()!=0.toByte()
        replyRefAttachmentUrl= parcel.readString()
        replyRefAttachmentThumbnailUrl= parcel.readString()
        replyRefAttachmentType= parcel.readString()
        replyRefIsAttachment= parcel.readByte()!=0.toByte()
    }

    /**
     * Writes 36 values: 26 strings, 9 flag bytes and one long. The Realm lists are left out.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(localId)
        parcel.writeByte(if(isSyncedFromServer) 1 else 0)
        // Worked case: if isFirstPage is null, the comparison is false, 0 is written, and the
        // reader sets isFirstPage to false.
        parcel.writeByte(if(isFirstPage==true) 1 else 0)
        parcel.writeString(workerId)
        parcel.writeByte(if(uploading==true) 1 else 0)
        parcel.writeByte(if(uploaded==true) 1 else 0)
        parcel.writeByte(if(isNotif) 1 else 0)
        parcel.writeByte(if(isSearchData) 1 else 0)
        parcel.writeByte(if(isNewMessage==true) 1 else 0)
        parcel.writeString(replyRefUsername)
        parcel.writeString(replyRefUserAvatarThumbnailId)
        parcel.writeString(authorUserAvatarThumbnailId)
        parcel.writeString(text)
        parcel.writeString(messageId)
        parcel.writeString(conversationId)
        parcel.writeString(authorUserId)
        parcel.writeString(authorUsername)
        parcel.writeString(attachmentId)
        parcel.writeString(attachmentThumbnailUrl)
        parcel.writeString(attachmentGetTime)
        parcel.writeString(attachmentUrl)
        parcel.writeString(messageState)
        parcel.writeString(localUrl)
        parcel.writeString(localUrlThumbNail)
        parcel.writeString(reactionMessage)
        parcel.writeString(tempId)
        parcel.writeLong(sortTime)
        parcel.writeString(updatedYear)
        parcel.writeString(updatedSecond)
        parcel.writeString(replyRefId)
        parcel.writeString(replyRefText)
        parcel.writeString(replyRefAuthorUserId)
        parcel.writeString(replyRefAuthorUsername)
        parcel.writeByte(if(replyRefDeleted==true) 1 else 0)
        parcel.writeString(replyRefAttachmentUrl)
        parcel.writeString(replyRefAttachmentThumbnailUrl)
        parcel.writeString(replyRefAttachmentType)
        parcel.writeByte(if(replyRefIsAttachment==true) 1 else 0)
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }


    /**
     * Hashes only 14 fields. Two objects that differ only in attachmentId, reply, flag, album,
     * update-time or worker fields produce the same hash.
     */
    override fun hashCode(): Int {
        return Objects.hash(
            localId,
            messageId,
            conversationId,
            authorUserId,
            authorUsername,
            text,
            attachmentThumbnailUrl,
            attachmentUrl,
            messageState,
            tempId,
            sortTime,
            localUrl,
            localUrlThumbNail,
            reactionMessage
        )
    }

    /**
     * One file entry of an album, with its own remote URL, local path, thumbnail and upload
     * progress flags, so each file can be tracked on its own.
     */
    class AlbumFileDataRealm : RealmObject {
        var name: String? = null
        var url: String? = null
        var uploaded: Boolean? = null
        var uploading: Boolean? = null
        var localUrl: String? = null
        var thumbNail: String? = null
        var thumbNailLocalUrl: String? = null
        var isImage: Boolean? = null
        var workerId: String? = null

    }

    /**
     * Has the same fields as AlbumAttachmentRealm but is stored in a separate list,
     * albumsThumbnail.
     */
    class AlbumAttachmentThumbnailRealm() : RealmObject {


        var originalBreakMessage: String? = null

        // id
        var mediaId: String? = null

        // id
        var attachmentId: String? = null
        var getTime: String? = null

        // localUrl
        var localUrlThumbnail: String? = null
        var lastState: String? = null

        // localUrl
        var localUrl: String? = null
        var workerId: String? = null
    }

    /**
     * Each element of the albums list. Its field set matches AlbumAttachmentThumbnailRealm one for
     * one.
     */
    class AlbumAttachmentRealm() : RealmObject {


        var originalBreakMessage: String? = null

        // id
        var mediaId: String? = null

        // id
        var attachmentId: String? = null
        var getTime: String? = null

        // localUrl
        var localUrlThumbnail: String? = null
        var lastState: String? = null

        // localUrl
        var localUrl: String? = null
        var workerId: String? = null
    }

    /**
     * Builds a plain key-value map of 17 fields, keyed by property name. Reply, flag, album and
     * update-time fields are not included, and null values stay in the map as null.
     */
    fun toMap(): Map<String, Any?> = mapOf(
        "workerId" to workerId,
        "localId" to localId,
        "messageId" to messageId,
        "conversationId" to conversationId,
        "authorUserId" to authorUserId,
        "authorUsername" to authorUsername,
        "text" to text,
        "attachmentId" to attachmentId,
        "attachmentThumbnailUrl" to attachmentThumbnailUrl,
        "attachmentGetTime" to attachmentGetTime,
        "attachmentUrl" to attachmentUrl,
        "messageState" to messageState,
        "tempId" to tempId,
        "sortTime" to sortTime,
        "localUrl" to localUrl,
        "localUrlThumbNail" to localUrlThumbNail,
        "reactionMessage" to reactionMessage,

    )


}

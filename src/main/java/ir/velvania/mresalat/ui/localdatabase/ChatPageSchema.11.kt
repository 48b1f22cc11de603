/*
 * Defines a locally stored chat message as a Realm object that can also be passed between Android
 * components as a Parcelable. Message, author, reply, file, album and delivery data live in
 * mutable fields. Three nested Realm classes hold per-item album data, reached through RealmList
 * fields. The Parcel constructor and writeToParcel are a pair that must read and write the same
 * subset of fields in the same order, and CREATOR lets Android rebuild instances from that stream.
 * Identity for equals and hashCode rests on localId alone.
 */
package ir.velvania.mresalat.ui.localdatabase

import android.os.Parcel
import android.os.Parcelable
import io.realm.kotlin.ext.realmListOf
import io.realm.kotlin.types.RealmList
import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.Index
import io.realm.kotlin.types.annotations.PrimaryKey
import java.util.UUID

public class ChatPageSchema() : Parcelable, RealmObject {

    /**
     * A new UUID is generated for every instance at construction, so two new objects never compare
     * equal unless localId is copied across. equals and hashCode use only this value, and the
     * Parcel round trip keeps it.
     */
    public var localId: String = UUID.randomUUID().toString()
    public var id: Int = 0

    /**
     * Indexed so equality queries on messageId can use the index. It is nullable, and nothing in
     * this class makes it unique.
     */
    @Index
    public var messageId: String? = null

    /**
     * Indexed alongside messageId, so queries that filter by conversationId can use the index.
     */
    @Index
    public var conversationId: String? = null
    public var authorUserId: String? = null
    public var authorUsername: String? = null
    public var authorAvatarThumbnailId: String? = null
    public var authorAvatarThumbnailUrl: String? = null
    public var text: String? = null
    public var attachmentId: String? = null
    public var attachmentUrl: String? =null
    public var extra: String? = null
    public var messageType: String? = null
    public var forwarderId: String? = null
    public var forwarderUsername: String? = null
    public var replyRefMessageId: String? = null
    public var replyRefMessageText: String? = null
    public var replyRefUserUsername: String? = null
    public var replyRefUserId:String? =null
    public var replyRefUserAvatarThumbnailUrl:String? =null
    public var replyRefUserAvatarThumbnailId:String? =null

    public var messageState: String? = null
    public var editTimestamp: String? = null
    public var createdAt: String? = null
    /**
     * uploading and downloading are three-state: null, false or true. The Parcel code keeps all
     * three states by writing -1 for null.
     */
    public var uploading: Boolean? = null
    public var downloading: Boolean? = null

    public var localUrl: String? = null
    /**
     * downLoaded, uploaded and sent start at false rather than null. downLoaded and sent cannot
     * keep a null through the Parcel trip, because a null is written as 0 and read back as false.
     */
    public var downLoaded: Boolean? = false
    public var uploaded: Boolean? = false
    public var progressValue: Int? = null
    public var byteArrayUplouded: Int? = null
    public var sent: Boolean? = false

    @Index
    public var tempId: String? = null
    /**
     * Indexed and compared first by chatPageServerOrder. It is not written to the Parcel, so a
     * copy built from a Parcel has 0 here.
     */
    @Index
    public var sortTime: Long =0

    /**
     * None of the created and updated part fields is parceled, so a copy built from a Parcel has
     * them all null. Only createdAt and editTimestamp travel.
     */
    public var createdYear: String? = null
    public var createdMonth: String? = null
    public var createdDay: String? = null
    public var createdHour: String? = null
    public var createdMinuts: String? = null
    public var createdSecond: String? = null

    public var updatedYear: String? = null
    public var updatedMonth: String? = null
    public var updatedDay: String? = null
    public var updatedHour: String? = null
    public var updatedMinuts: String? = null
    public var updatedSecond: String? = null

    public var deletedUsers: String? = null
    public var deletedAll: Boolean? = null


    public var latitude: String? = null
    public var longitude: String? = null
    public var fileSize: String? = null
    public var fileSizeText: String? = null
    public var fileType: String? = null
    public var fileName: String? = null
    public var fileTime: String? = null
    public var fileExtenstion: String? = null
    public var fileMipType: String? = null
    /**
     * seekbarPosition and isplaying are non-null fields outside the Parcel stream, so they come
     * back as 0 and false after unparceling.
     */
    public var seekbarPosition: Int=0
    public var isplaying: Boolean =false
    @Index
    public var isSearchData: Boolean=false

    /**
     * Starts at -1, unlike the other Int fields of this class, which start at 0. It is indexed,
     * like isSearchData above it.
     */
    @Index
    public var searchPage: Int=-1
    public var isNotif: Boolean=false

    public var replyRefMessageAttachmentThumbnailId:String?=null
    public var replyRefMessageAttachmentThumbnailUrl:String?=null
    public var replyRefMessageType :String?=null
    /**
     * Each list starts empty and is neither parceled nor printed by toString. A copy rebuilt from
     * a Parcel therefore has no album, thumbnail or file-data entries.
     */
    public var albums: RealmList<AlbumAttachmentRealm> = realmListOf()
    public var albumsThumbnail: RealmList<AlbumAttachmentThumbnailRealm> = realmListOf()
    public var albumFileData: RealmList<AlbumFileDataRealm> = realmListOf()

    public var attachmentThumbnailId: String? = null
    public var attachmentThumbnailUrl: String? = null
    public var localUrlThumbNail: String? = null

    public var attachmentThumbnailGetTime: String? = null
    public var attachmentGetTime: String? = null
    public var encodedText: String? = null
    public var isNewMessage: Boolean?=false
    public var workerId : String? = null
    public var reactionMessage:String?=null
    public var isFirstPage:Boolean?=false
    /**
     * Width and height are Int here, while AlbumAttachmentRealm keeps its own imageWidth and
     * imageHeight as String. Converting between the two needs a parse or a toString.
     */
    public var imageWidth: Int =  0
    public var imageHeight: Int =0
    /**
     * No field from here down to sendingStartedAt is written by writeToParcel, so each comes back
     * at its declared default after unparceling. The Int fields come back as 0, hiddenForMe and
     * deleteForAllRequested as false.
     */
    public var isSyncedFromServer : Boolean = false
    public var lastSyncedAt: Int = 0
    public var retryCount: Int = 0
    public var nextRetryAt: Int = 0
    public var lastError: String? = null
    public var canceledAt: Int = 0
    public var deletedAt: Int = 0
    public var hiddenForMe: Boolean = false
    public var deleteForAllRequested: Boolean = false
    public var outboxOpponentIdsCsv: String = ""
    public var sendingStartedAt: Int = 0

    // From ChatPageSchema.5.kt: the older reply and author fields.
    public var replyRefId: String? = null
    public var replyRefText: String? = null
    public var replyRefAuthorUserId: String? = null
    public var replyRefAuthorUsername: String? = null
    public var replyRefDeleted: Boolean? = null
    public var replyRefAttachmentUrl: String? = null
    public var replyRefAttachmentThumbnailUrl: String? = null
    public var replyRefAttachmentType: String? = null
    public var replyRefIsAttachment: Boolean? = null
    public var authorUserAvatarThumbnailId: String? = null
    public var replyRefUsername: String? = null

    /**
     * Realm object stored in the albums list. It has no primary key, so duplicates are allowed,
     * and each instance gets its own uniqId UUID at construction.
     */
    class AlbumAttachmentRealm() : RealmObject {
        public var authorUserId: String? = null
        public var attachmentId: String? = null
        public var LocalUrl: String? = null
        public var attachmentUrl: String? = null
        public var LocalThumbnail: String? = null
        public var attachmentThumbnailUrl: String? = null
        public var fileName: String? = null
        public var fileExtenstion: String? = null
        public var messageType: String? = null
        public var imageWidth:String?=null
        public var imageHeight: String?=null
        public var messageId: String? = null
        public var localFileName: Int? = null
        // From ChatPageSchema.5.kt and ChatPageSchema.9.kt.
        public var originalBreakMessage: String? = null
        public var mediaId: String? = null
        public var getTime: String? = null
        public var localUrlThumbnail: String? = null
        public var lastState: String? = null
        public var workerId: String? = null
        public var uniqId: String = UUID.randomUUID().toString()
        public var id: String? = null
        public var url: String? = null
        public var attachmentGetTime: String? = ""

    }


    /**
     * Realm object stored in the albumsThumbnail list. It is the only nested class here with a
     * primary key, so Realm keeps at most one object per attachmentThumbnailUrl value.
     */
    class AlbumAttachmentThumbnailRealm() : RealmObject {
        public var authorUserId: String? = null
        public var attachmentThumbnailId: String? = null
        public var getTime: String? = null
        public var LocalUrl: String? = null
        /**
         * A nullable primary key allows one stored object with a null key. Copying in a second
         * object with a key that is already stored fails unless the write uses an update policy
         * that merges it.
         */
        @PrimaryKey
        public var attachmentThumbnailUrl: String? = null
        public var localFileName: String? = null
        // From ChatPageSchema.5.kt; id, uniqId, url and attachmentThumbnailGetTime are read and
        // written through ThumbnailIdAccessor, ThumbnailUniqIdAccessor, ThumbnailUrlAccessor and
        // ThumbnailGetTimeAccessor.
        public var originalBreakMessage: String? = null
        public var mediaId: String? = null
        public var attachmentId: String? = null
        public var localUrlThumbnail: String? = null
        public var lastState: String? = null
        public var workerId: String? = null
        public var uniqId: String = UUID.randomUUID().toString()
        public var id: String? = null
        public var url: String? = null
        public var attachmentThumbnailGetTime: String? = ""

    }

    /**
     * Realm object stored in the albumFileData list. Unlike the other two nested classes, uniqId
     * is not generated here, so it stays at its default until set.
     */
    class AlbumFileDataRealm() : RealmObject {
        public var uniqId: String = ""
        public var fileSizes: String? = null
        public var fileTypes: String? =null
        public var fileNames: String? = null
        public var fileExtensions: String? =null
        public var fileMimeTypes: String? = null
        public var fileTimes: String? = null
        public var customValues: String? = null
        public var textFileSizes: String? = null
        public var attachmentUrls: String? =null
        /**
         * The only indexed field among the nested classes, so equality queries on attachmentIds
         * can use the index.
         */
        @Index
        public var attachmentIds: String? = null
        public var LocalUrl: String? = null
        public var LocalThumbnail: String? = null
        public var thumbNailUrls: String? = null
        public  var attachmentThumbnailGetTime: String? = null
        public var attachmentGetTime: String? = null
        // From ChatPageSchema.5.kt: per-file upload state.
        public var name: String? = null
        public var url: String? = null
        public var uploaded: Boolean? = null
        public var uploading: Boolean? = null
        public var thumbNail: String? = null
        public var thumbNailLocalUrl: String? = null
        public var isImage: Boolean? = null
        public var workerId: String? = null


    }


    /**
     * Rebuilds a message from a Parcel written by writeToParcel. Parcel fields carry no names, so
     * each read must match the write order and type exactly. One skipped or extra read shifts
     * every later field.
     */
    public constructor(parcel: Parcel) : this() {
        localId = parcel.readString().toString()
        id = parcel.readInt()
        messageId = parcel.readString()
        conversationId = parcel.readString()
        authorUserId = parcel.readString()
        authorUsername = parcel.readString()
        authorAvatarThumbnailId = parcel.readString()
        authorAvatarThumbnailUrl = parcel.readString()
        text = parcel.readString()
        attachmentId = parcel.readString()
        attachmentUrl = parcel.readString()
        extra = parcel.readString()
        messageType = parcel.readString()
        forwarderId = parcel.readString()
        forwarderUsername = parcel.readString()
        replyRefMessageId = parcel.readString()
        replyRefMessageText = parcel.readString()
        replyRefUserUsername = parcel.readString()
        replyRefUserId = parcel.readString()
        replyRefUserAvatarThumbnailUrl = parcel.readString()
        replyRefUserAvatarThumbnailId = parcel.readString()
        messageState = parcel.readString()

        // Decodes the flag that writeToParcel wrote as -1, 0 or 1: -1 gives null, 1 gives true,
        // and any other value gives false. For example, a null uploading is written as -1 and read
        // back as null.
        val uploadingValue = parcel.readInt()
        uploading = if (uploadingValue == -1 ) null else uploadingValue == 1

        val downloadingValue = parcel.readInt()
        downloading = if (downloadingValue == -1) null else downloadingValue == 1

        val downloadingValuee = parcel.readInt()
        uploaded = if (downloadingValuee == -1) true else downloadingValuee == 1

        // Strings resume after the three flag ints. editTimestamp is read here even though it is
        // declared before uploading, because the stream follows the write order, not the
        // declaration order.
        editTimestamp = parcel.readString()
        createdAt = parcel.readString()
        localUrl = parcel.readString()
        // A null downLoaded is written as 0, so it comes back as false. sent and deletedAll below
        // behave the same way.
        downLoaded = parcel.readInt() == 1
        sent = parcel.readInt() == 1
        // progressValue and byteArrayUplouded are written with ?: 0, so a null becomes 0 after the
        // round trip, never null.
        progressValue = parcel.readInt()
        byteArrayUplouded = parcel.readInt()
        deletedUsers = parcel.readString()
        deletedAll = parcel.readInt() == 1
        latitude = parcel.readString()
        longitude= parcel.readString()
        fileSize= parcel.readString()
        fileSizeText= parcel.readString()
        fileType= parcel.readString()
        fileName= parcel.readString()
        fileTime= parcel.readString()
        fileExtenstion= parcel.readString()
        fileMipType= parcel.readString()
        replyRefMessageAttachmentThumbnailId = parcel.readString()
        replyRefMessageAttachmentThumbnailUrl = parcel.readString()
        replyRefMessageType  = parcel.readString()
        attachmentThumbnailId = parcel.readString()
        attachmentThumbnailUrl = parcel.readString()
        localUrlThumbNail = parcel.readString()
        attachmentThumbnailGetTime  = parcel.readString()
        attachmentGetTime = parcel.readString()
        // Written as 1 only for true, so a null isFirstPage reads back as false.
        isFirstPage = parcel.readInt() == 1
        imageWidth = parcel.readInt()
        imageHeight = parcel.readInt()
        // Last field in the stream. A new parceled field must go at the same relative spot here
        // and in writeToParcel, most simply after reactionMessage in both.
        reactionMessage = parcel.readString()
    }

    /**
     * Returns no content flags, since the stream written below holds only strings and ints and no
     * file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the parceled subset in exactly the order the Parcel constructor reads it. The flags
     * argument is not used.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest!!.also { parcel ->
            parcel.writeString(localId)
            parcel.writeInt(id)
            parcel.writeString(messageId)
            parcel.writeString(conversationId)
            parcel.writeString(authorUserId)
            parcel.writeString(authorUsername)
            parcel.writeString(authorAvatarThumbnailId)
            parcel.writeString(authorAvatarThumbnailUrl)
            parcel.writeString(text)
            parcel.writeString(attachmentId)
            parcel.writeString(attachmentUrl)
            parcel.writeString(extra)
            parcel.writeString(messageType)
            parcel.writeString(forwarderId)
            parcel.writeString(forwarderUsername)
            parcel.writeString(replyRefMessageId)
            parcel.writeString(replyRefMessageText)
            parcel.writeString(replyRefUserUsername)
            parcel.writeString(replyRefUserId)
            parcel.writeString(replyRefUserAvatarThumbnailUrl)
            parcel.writeString(replyRefUserAvatarThumbnailId)
            parcel.writeString(messageState)
            // Encodes each three-state Boolean as 1 for true, 0 for false and -1 for null, so the
            // reader can tell null apart from false.
            parcel.writeInt(if (uploading != null) if(uploading==true)1 else 0 else -1)
            parcel.writeInt(if (downloading != null) if(downloading==true)1 else 0 else -1)
            parcel.writeInt(if (uploaded != null) if(uploaded==true)1 else 0 else -1)

            parcel.writeString(editTimestamp)
            parcel.writeString(createdAt)
            parcel.writeString(localUrl)
            parcel.writeInt(if (downLoaded == true) 1 else 0)
            parcel.writeInt(if (sent == true) 1 else 0)
            // Null Ints are written as 0 because writeInt takes a non-null Int.
            parcel.writeInt(progressValue ?: 0)
            parcel.writeInt(byteArrayUplouded ?: 0)
            parcel.writeString(deletedUsers)
            parcel.writeInt(if (deletedAll == true) 1 else 0)
            parcel.writeString(latitude)
            parcel.writeString(longitude)
            parcel.writeString(fileSize)
            parcel.writeString(fileSizeText)
            parcel.writeString(fileType)
            parcel.writeString(fileName)
            parcel.writeString(fileTime)
            parcel.writeString(fileExtenstion)
            parcel.writeString(fileMipType)
            parcel.writeString(replyRefMessageAttachmentThumbnailId)
            parcel.writeString(replyRefMessageAttachmentThumbnailUrl)
            parcel.writeString(replyRefMessageType)
            parcel.writeString(attachmentThumbnailId)
            parcel.writeString(attachmentThumbnailUrl)
            parcel.writeString(localUrlThumbNail)
            parcel.writeString(attachmentThumbnailGetTime)
            parcel.writeString(attachmentGetTime)
            parcel.writeInt(if (isFirstPage == true) 1 else 0)
            parcel.writeInt(imageWidth)
            parcel.writeInt(imageHeight)
            parcel.writeString(reactionMessage)

        }

    }

    /**
     * Builds a multi-line text dump of the message. It leaves out reactionMessage,
     * localUrlThumbNail and every field that is not parceled, and some labels differ from the
     * field names, for example anThumbnailId.
     */
    override fun  toString(): String {
        return  " localId:"+localId+
                "\n id:"+id+
                "\n messageId:"+messageId+
                "\n conversationId:"+conversationId+
                "\n authorUserId:"+authorUserId+
                "\n authorUsername:"+authorUsername+
                "\n anThumbnailId:"+authorAvatarThumbnailId+
                "\n anThumbnailUrl:"+authorAvatarThumbnailUrl+
                "\n text:"+text+
                "\n attachmentId:"+attachmentId+
                "\n attachmentUrl:"+attachmentUrl+
                "\n extra:"+extra+
                "\n messageType:"+messageType+
                "\n forwarderId:"+forwarderId+
                "\n forwarderUsername:"+forwarderUsername+
                "\n replyRefMessageId:"+replyRefMessageId+
                "\n replyRefMessageText:"+replyRefMessageText+
                "\n replyRefUserUsername:"+replyRefUserUsername+
                "\n replyRefUserId:"+replyRefUserId+
                "\n replyRefUserAvatarId:"+replyRefUserAvatarThumbnailId+
                "\n replyRefUserAvatarUrl:"+replyRefUserAvatarThumbnailUrl+
                "\n messageState:"+messageState+
                "\n uploading:"+uploading+
                "\n downloading:"+downloading+
                "\n editTimestamp:"+editTimestamp+
                "\n createdAt:"+createdAt+
                "\n localUrl:"+localUrl+
                "\n downloaded:"+downLoaded+
                "\n uploaded:"+uploaded+
                "\n sent:"+sent+
                "\n progressValue:"+progressValue+
                "\n byteArrayUplouded:"+byteArrayUplouded+
                "\n deletedUsers:"+deletedUsers+
                "\n deletedAll:"+deletedAll+
                "\n latitude:"+latitude+
                "\n longitude:"+longitude+
                "\n fileSize:"+fileSize+
                "\n fileSizeText:"+fileSizeText+
                "\n fileType:"+fileType+
                "\n fileName:"+fileName+
                "\n fileTime:"+fileTime+
                "\n fileExtenstion:"+fileExtenstion+
                "\n fileMipType:"+fileMipType+
                "\n replyRefMessageAttachmentThumbnailId:"+replyRefMessageAttachmentThumbnailId+
                "\n replyRefMessageAttachmentThumbnailUrl:"+replyRefMessageAttachmentThumbnailUrl+
                "\n replyRefMessageType:"+replyRefMessageType+
                "\n attachmentThumbnailUrl:"+attachmentThumbnailUrl+
                "\n attachmentThumbnailId:"+attachmentThumbnailId+
                "\n attachmentThumbnailGetTime:"+attachmentThumbnailGetTime+
                "\n attachmentGetTime:"+attachmentGetTime+
                "\n isFirstPage:"+isFirstPage+
                "\n ImageWidth:"+imageWidth+
                "\n imageHeight:"+imageHeight

    }


    /**
     * Two instances are equal only when their localId strings match, whatever the rest of the
     * content. A copy read from a Parcel keeps localId, so it equals its source.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class check: null or an object of any other class, subclasses included, is never
        // equal.
        if (javaClass != other?.javaClass) return false
        other as ChatPageSchema
        return localId == other.localId
    }

    /**
     * Hashes the same single field that equals compares, which keeps hash-based sets and maps
     * consistent. Changing localId on an object already stored in a HashSet leaves it filed under
     * its old hash.
     */
    override fun hashCode(): Int {
       return   localId.hashCode()

    }


    /**
     * Named CREATOR so Android finds the static Parcelable creator field when it unparcels; the
     * companion object itself fills that role in Kotlin.
     */
    public companion object CREATOR : Parcelable.Creator<ChatPageSchema> {
        override fun createFromParcel(parcel: Parcel): ChatPageSchema {
            return ChatPageSchema(parcel)
        }

        /**
         * Returns an array of nulls that Android fills with objects from createFromParcel.
         */
        override fun newArray(size: Int): Array<ChatPageSchema?> {
            return arrayOfNulls(size)
        }
    }


}

/** The server's order of messages: by time, and of one second by message id (the server's ids grow in send order). */
val chatPageServerOrder: Comparator<ChatPageSchema> = compareBy({ it.sortTime }, { it.messageId })

/*
 * Holds one chat message as a Realm object for the local database, along with its server data,
 * reply and forward references, transfer progress, playback and search flags, and outbox retry
 * bookkeeping. Each instance starts from the defaults of the no-argument constructor. The Parcel
 * constructor then overwrites part of those fields by reading values in one fixed sequence. Fields
 * it does not read keep those defaults, including sortTime, the created and updated date parts,
 * the album lists and the file metadata. CREATOR lets Android rebuild instances from a Parcel
 * through that constructor.
 */
package ir.velvania.mresalat.ui.localdatabase

import android.os.Parcel
import android.os.Parcelable
import io.realm.kotlin.ext.realmListOf
import io.realm.kotlin.types.RealmList
import io.realm.kotlin.types.RealmObject
import java.util.UUID

/**
 * Realm needs the empty primary constructor to create instances, and the Parcel constructor
 * delegates to it so every default below is applied first.
 */
open class ChatPageSchema() : RealmObject, Parcelable {

    /**
     * Each new instance gets its own random UUID string, so two objects built separately never
     * share a localId unless one is overwritten from a Parcel.
     */
    var localId: String = UUID.randomUUID().toString()
    var id: Int = 0
    var messageId: String? = null
    var conversationId: String? = null
    var authorUserId: String? = null
    var authorUsername: String? = null
    var authorAvatarThumbnailId: String? = null
    var authorAvatarThumbnailUrl: String? = null
    var text: String? = null
    var attachmentId: String? = null
    var attachmentUrl: String? = null
    var extra: String? = null
    var messageType: String? = null
    var forwarderId: String? = null
    var forwarderUsername: String? = null
    var replyRefMessageId: String? = null
    var replyRefMessageText: String? = null
    var replyRefUserUsername: String? = null
    var replyRefUserId: String? = null
    var replyRefUserAvatarThumbnailUrl: String? = null
    var replyRefUserAvatarThumbnailId: String? = null
    var messageState: String? = null
    var editTimestamp: String? = null
    var createdAt: String? = null
    /**
     * The transfer and delivery flags are nullable but start as false. The Parcel constructor can
     * still set them to null when the stored value is absent or is not a Boolean.
     */
    var uploading: Boolean? = false
    var downloading: Boolean? = false
    var LocalUrl: String? = null
    var downLoaded: Boolean? = false
    var uploaded: Boolean? = false
    var progressValue: Int? = 0
    var byteArrayUplouded: Int? = 0
    var sent: Boolean? = false
    var tempId: String? = null
    /**
     * Starts at 0 and is never read from a Parcel, so unparceled copies always carry 0 here.
     */
    var sortTime: Long = 0L
    var createdYear: String? = null
    var createdMonth: String? = null
    var createdDay: String? = null
    var createdHour: String? = null
    var createdMinuts: String? = null
    var createdSecond: String? = null
    var updatedYear: String? = null
    var updatedMonth: String? = null
    var updatedDay: String? = null
    var updatedHour: String? = null
    var updatedMinuts: String? = null
    var updatedSecond: String? = null
    var deletedUsers: String? = null
    /**
     * Unlike the other flags it starts as null, so it has three states: null, true and false.
     */
    var deletedAll: Boolean? = null
    /**
     * Location values start as empty strings rather than null.
     */
    var Latitude: String? = ""
    var longitude: String? = ""
    var fileSize: String = ""
    var fileSizeText: String = ""
    var fileType: String = ""
    var fileName: String = ""
    var fileTime: String = ""
    var fileExtenstion: String = ""
    var fileMipType: String = ""
    var seekbarPosition: Int = 0
    var isplaying: Boolean = false
    var isSearchData: Boolean = false
    var searchPage: Int = -1
    var isNotif: Boolean = false
    var replyRefMessageAttachmentThumbnailId: String? = ""
    var replyRefMessageAttachmentThumbnailUrl: String? = ""
    var replyRefMessageType: String? = ""
    /**
     * Each instance gets its own fresh, empty list, so appending to one object's albums never
     * touches another's.
     */
    var albums: RealmList<AlbumAttachmentRealm> = realmListOf()
    var albumsThumbnail: RealmList<AlbumAttachmentThumbnailRealm> = realmListOf()
    var albumFileData: RealmList<AlbumFileDataRealm> = realmListOf()
    var attachmentThumbnailId: String? = ""
    var attachmentThumbnailUrl: String? = ""
    var LocalUrlThumbNail: String? = ""
    var attachmentThumbnailGetTime: String? = ""
    var attachmentGetTime: String? = ""
    var encodedText: String? = ""
    var isNewMessage: Boolean? = false
    /**
     * Like localId, this is a new random UUID per instance until the Parcel constructor replaces
     * it.
     */
    var workerId: String? = UUID.randomUUID().toString()
    var reactionMessage: String? = null
    var isFirstPage: Boolean? = false
    var imageWidth: Int = 0
    var imageHeight: Int = 0
    var isSyncedFromServer: Boolean = false
    var lastSyncedAt: Long = 0L
    /**
     * The retry, cancel, delete and sending timestamps are non-null and start at zero. The Parcel
     * constructor therefore requires a non-null value for each of them.
     */
    var retryCount: Int = 0
    var nextRetryAt: Long = 0L
    var lastError: String? = null
    var canceledAt: Long = 0L
    var deletedAt: Long = 0L
    var hiddenForMe: Boolean = false
    var deleteForAllRequested: Boolean = false
    /**
     * Starts as an empty string, and the Parcel constructor casts its value to a non-null String.
     */
    var outboxOpponentIdsCsv: String = ""
    var sendingStartedAt: Long = 0L

    /**
     * Named CREATOR so the companion compiles to the static creator field that Android's Parcel
     * machinery looks up on Parcelable classes.
     */
    companion object CREATOR : Parcelable.Creator<ChatPageSchema> {
        override fun createFromParcel(parcel: Parcel): ChatPageSchema? {
            return ChatPageSchema(parcel)
        }

        override fun newArray(size: Int): Array<ChatPageSchema?> {
            // Returns an array of the requested size with every slot null. For example, size 3
            // gives [null, null, null].
            return arrayOfNulls<ChatPageSchema>(size)
        }
    }

    /**
     * Values are read positionally, so the Parcel must hold them in exactly this order and kind. A
     * readString slot must have been written as a plain string, and a readValue slot as a
     * type-tagged value. Any shift misaligns every later field.
     */
    constructor(parcel: Parcel) : this() {
        // A hard cast, so a null or non-Int value at this position throws instead of falling back
        // to 0.
        id = parcel.readValue(Int::class.java.classLoader) as Int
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
        // In the Parcel this value comes right after replyRefUserId and before
        // replyRefUserAvatarThumbnailUrl, which differs from the declaration order above.
        // Reordering either side changes which field gets which string.
        replyRefMessageAttachmentThumbnailUrl = parcel.readString()
        replyRefUserAvatarThumbnailUrl = parcel.readString()
        replyRefUserAvatarThumbnailId = parcel.readString()
        editTimestamp = parcel.readString()
        createdAt = parcel.readString()
        // The safe cast turns a null or non-Boolean value into null rather than throwing. The same
        // pattern is used for the other nullable flags and counters down to sent.
        val uploading1 = parcel.readValue(Boolean::class.java.classLoader)
        uploading = uploading1 as? Boolean
        val downloading1 = parcel.readValue(Boolean::class.java.classLoader)
        downloading = downloading1 as? Boolean
        LocalUrl = parcel.readString()
        val downLoaded1 = parcel.readValue(Boolean::class.java.classLoader)
        downLoaded = downLoaded1 as? Boolean
        val uploaded1 = parcel.readValue(Boolean::class.java.classLoader)
        uploaded = uploaded1 as? Boolean
        val progressValuePar = parcel.readValue(Int::class.java.classLoader)
        progressValue = progressValuePar as? Int
        val byteArrayPar = parcel.readValue(Int::class.java.classLoader)
        byteArrayUplouded = byteArrayPar as? Int
        val sentPar = parcel.readValue(Boolean::class.java.classLoader)
        sent = sentPar as? Boolean
        tempId = parcel.readString()
        // From here on, the non-null fields use hard casts, so a missing value at any of these
        // positions throws during unparceling.
        seekbarPosition = parcel.readValue(Int::class.java.classLoader) as Int
        isplaying = parcel.readValue(Boolean::class.java.classLoader) as Boolean
        isSearchData = parcel.readValue(Boolean::class.java.classLoader) as Boolean
        searchPage = parcel.readValue(Int::class.java.classLoader) as Int
        isNotif = parcel.readValue(Boolean::class.java.classLoader) as Boolean
        attachmentThumbnailId = parcel.readString()
        attachmentThumbnailUrl = parcel.readString()
        LocalUrlThumbNail = parcel.readString()
        attachmentThumbnailGetTime = parcel.readString()
        attachmentGetTime = parcel.readString()
        encodedText = parcel.readString()
        val isNewMessager = parcel.readValue(Boolean::class.java.classLoader)
        isNewMessage = isNewMessager as? Boolean
        // Concatenating with an empty string means a null read produces the literal text "null",
        // never a Kotlin null. The same applies to localId.
        workerId = "" + parcel.readString()
        localId = "" + parcel.readString()
        reactionMessage = parcel.readString()
        // Although isFirstPage is nullable, the cast is to non-null Boolean, so a null stored here
        // throws.
        isFirstPage = parcel.readValue(Boolean::class.java.classLoader) as Boolean

        imageWidth = parcel.readValue(Int::class.java.classLoader) as Int
        imageHeight = parcel.readValue(Int::class.java.classLoader) as Int
        isSyncedFromServer = parcel.readValue(Boolean::class.java.classLoader) as Boolean
        lastSyncedAt = parcel.readValue(Long::class.java.classLoader) as Long
        retryCount = parcel.readValue(Int::class.java.classLoader) as Int
        nextRetryAt = parcel.readValue(Long::class.java.classLoader) as Long
        // The only value in the later block cast to a nullable type, so a missing error text is
        // read back as null.
        lastError = parcel.readValue(String::class.java.classLoader) as String?
        canceledAt = parcel.readValue(Long::class.java.classLoader) as Long
        deletedAt = parcel.readValue(Long::class.java.classLoader) as Long
        hiddenForMe = parcel.readValue(Boolean::class.java.classLoader) as Boolean
        deleteForAllRequested = parcel.readValue(Boolean::class.java.classLoader) as Boolean
        outboxOpponentIdsCsv = parcel.readValue(String::class.java.classLoader) as String
        sendingStartedAt = parcel.readValue(Long::class.java.classLoader) as Long

    }

    override fun describeContents(): Int {
        TODO("Not yet implemented")
    }
}

/*
 * Holds one chat message's data as mutable properties, mostly nullable strings, plus
 * reply-reference, location and retry fields, and lets it cross Android component boundaries as a
 * Parcelable. writeToParcel flattens every property into a Parcel in a fixed sequence. The private
 * Parcel constructor, reached through the CREATOR companion, first runs the no-argument
 * constructor to set defaults and then reads the values back in that same sequence. The two lists
 * share no index or tag, so their order is the only link between them.
 */
package ir.velvania.mresalat.ui.localdatabase

import android.os.Parcel
import android.os.Parcelable
import realm.RealmModelMarker

// Persisted chat message. While the object is unmanaged the properties hold plain values; once it is
// managed, writes go to the underlying stored object and writing the primary key property is rejected.
class ChatPageSchema : RealmModelMarker, Parcelable {

    var chatId: String? = null
    var messageType: String? = null
    var messageId: String? = null
    var messageState: String? = null
    var localThumbnail: String? = null
    var reactionMessage: String? = null
    var replyRefType: String? = null
    var replyRefAttachmentUrl: String? = null
    var replyRefMessageId: String? = null
    var replyRefSenderId: String? = null
    /**
     * Nullable, so it has three states. It is written with writeValue rather than a primitive call
     * so that null survives the parcel round trip.
     */
    var isNewMessage: Boolean? = null
    var replyRefMessageAttachmentFileType: String? = null
    var replyRefMessageAttachmentId: String? = null
    var replyRefMessageAttachmentThumbnailId: String? = null
    var replyRefMessageAttachmentThumbnailUrl: String? = null
    var replyRefMessageAttachmentUrl: String? = null
    var replyRefMessageType: String? = null
    var replyRefText: String? = null
    var latitude: String? = null
    var longitude: String? = null
    var senderId: String? = null
    var receiverId: String? = null
    var content: String? = null
    var dateTime: String? = null
    /**
     * Primitive with a 0 default. It is written as a raw long with no null marker, as is
     * nextRetryAt.
     */
    var timeRegister: Long = 0L
    var time: String? = null
    var nextRetryAt: Long = 0L
    var retryCount: Int = 0
    var isNotif: Boolean = false
    var isLoading: Boolean = false
    var progressValue: Int? = null
    /**
     * Non-null with an empty default, so writeToParcel always writes a real string in the last
     * slot, which the constructor relies on when it reads it.
     */
    var outboxOpponentIdsCsv: String = ""
    /**
     * Returns 0 because no property holds a file descriptor.
     */
    public override fun describeContents(): Int = 0
    /**
     * Each write here pairs with the read at the same position in the Parcel constructor.
     * Inserting, removing or reordering a property in one list without the other shifts every
     * later value, for example reading a Long where a String was written.
     */
    public override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.chatId)
        dest.writeString(this.messageType)
        dest.writeString(this.messageId)
        dest.writeString(this.messageState)
        dest.writeString(this.localThumbnail)
        dest.writeString(this.reactionMessage)
        dest.writeString(this.replyRefType)
        dest.writeString(this.replyRefAttachmentUrl)
        dest.writeString(this.replyRefMessageId)
        dest.writeString(this.replyRefSenderId)
        // writeValue tags the value with its type, so a null is written as a null tag and read
        // back as null.
        dest.writeValue(this.isNewMessage)
        dest.writeString(this.replyRefMessageAttachmentFileType)
        dest.writeString(this.replyRefMessageAttachmentId)
        dest.writeString(this.replyRefMessageAttachmentThumbnailId)
        dest.writeString(this.replyRefMessageAttachmentThumbnailUrl)
        dest.writeString(this.replyRefMessageAttachmentUrl)
        dest.writeString(this.replyRefMessageType)
        dest.writeString(this.replyRefText)
        dest.writeString(this.latitude)
        dest.writeString(this.longitude)
        dest.writeString(this.senderId)
        dest.writeString(this.receiverId)
        dest.writeString(this.content)
        dest.writeString(this.dateTime)
        dest.writeLong(this.timeRegister)
        dest.writeString(this.time)
        dest.writeLong(this.nextRetryAt)
        dest.writeInt(this.retryCount)
        // These two are non-null Booleans, but they go through writeValue like isNewMessage, so
        // the constructor reads them with readValue and a cast.
        dest.writeValue(this.isNotif)
        dest.writeValue(this.isLoading)
        dest.writeValue(this.progressValue)
        dest.writeString(this.outboxOpponentIdsCsv)
    }
    /**
     * Leaves every property at its declared default. The Parcel constructor calls it first and
     * then overwrites each property.
     */
    public constructor() : super()
    private constructor(source: Parcel) : this() {
        this.chatId = source.readString()
        this.messageType = source.readString()
        this.messageId = source.readString()
        this.messageState = source.readString()
        this.localThumbnail = source.readString()
        this.reactionMessage = source.readString()
        this.replyRefType = source.readString()
        this.replyRefAttachmentUrl = source.readString()
        this.replyRefMessageId = source.readString()
        this.replyRefSenderId = source.readString()
        // readValue with a null class loader is enough here because only boxed platform types are
        // read this way.
        this.isNewMessage = source.readValue(null) as Boolean?
        this.replyRefMessageAttachmentFileType = source.readString()
        this.replyRefMessageAttachmentId = source.readString()
        this.replyRefMessageAttachmentThumbnailId = source.readString()
        this.replyRefMessageAttachmentThumbnailUrl = source.readString()
        this.replyRefMessageAttachmentUrl = source.readString()
        this.replyRefMessageType = source.readString()
        this.replyRefText = source.readString()
        this.latitude = source.readString()
        this.longitude = source.readString()
        this.senderId = source.readString()
        this.receiverId = source.readString()
        this.content = source.readString()
        this.dateTime = source.readString()
        this.timeRegister = source.readLong()
        this.time = source.readString()
        this.nextRetryAt = source.readLong()
        this.retryCount = source.readInt()
        // The non-null cast holds because writeToParcel always writes a Boolean in this slot. A
        // null here would throw.
        this.isNotif = source.readValue(null) as Boolean
        this.isLoading = source.readValue(null) as Boolean
        // Cast to Int? so that a null written for progressValue comes back as null instead of
        // throwing.
        this.progressValue = source.readValue(null) as Int?
        this.outboxOpponentIdsCsv = source.readString().toString()
    }
    /**
     * Android looks up a Parcelable's creator through a static CREATOR field. Naming the companion
     * CREATOR provides that field.
     */
    public companion object CREATOR : Parcelable.Creator<ChatPageSchema> {
        public override fun createFromParcel(source: Parcel): ChatPageSchema {
            return ChatPageSchema(source)
        }

        /**
         * Returns an array of the requested size with every slot null, for unparceling arrays of
         * messages.
         */
        public override fun newArray(size: Int): Array<ChatPageSchema?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds one story entry from a JSON story-list response, with each property mapped by Gson through
 * its @SerializedName key, and lets that entry travel between Android components as a Parcelable.
 * writeToParcel flattens the twenty properties in declaration order, the secondary constructor
 * reads them back in that same order, and CREATOR hands that constructor to the framework. A
 * Parcel stores no field names, so any property that is added, removed or reordered must be
 * changed in the writer and the reader together.
 */
package ir.velvania.mresalat.ui.api.dataclass

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GramUserStoryListResponseModel( @Expose
                                           @SerializedName("storyId")
                                           val storyId: String?,
                                           @Expose
                                           @SerializedName("authorUserId")
                                           val authorUserId: String?,
                                           @Expose
                                           @SerializedName("authorNickname")
                                           val authorNickname: String?,
                                           @Expose
                                           @SerializedName("authorUsername")
                                           val authorUsername: String?,
                                           @Expose
                                           @SerializedName("storyPrivacy")
                                           val storyPrivacy: String?,
                                           @Expose
                                           @SerializedName("authorAvatarThumbnail")
                                           val authorAvatarThumbnail: AttachmentStories?,
                                           @Expose
                                           @SerializedName("text")
                                           val text: String?,
                                           @Expose
                                           @SerializedName("storyType")
                                           val storyType: String?,
                                           @Expose
                                           @SerializedName("attachment")
                                           val attachment: AttachmentStories?,
                                           @Expose
                                           @SerializedName("attachmentThumbnail")
                                           val attachmentThumbnail: AttachmentStories?,
                                           @Expose
                                           @SerializedName("extra")
                                           val extra: String?,
                                           @Expose
                                           @SerializedName("likeCount")
                                           val likeCount: Int,
                                           @Expose
                                           @SerializedName("viewCount")
                                           val viewCount:Int,
                                           @Expose
                                           @SerializedName("shareCount")
                                           val shareCount:Int,
                                           @Expose
                                           @SerializedName("seenByUser")
                                           val seenByUser:Boolean,
                                           @Expose
                                           @SerializedName("hashtags")
                                           val hashtags: List<String>?,
                                           @Expose
                                           @SerializedName("createdAt")
                                           val createdAt: TimeDateModelStories?,
                                           @Expose
                                           @SerializedName("expireTimeStamp")
                                           val expireTimeStamp: TimeDateModelStories?,
                                           @Expose
                                           @SerializedName("createdAtTimeStamp")
                                           val createdAtTimeStamp: TimeDateModelStories?,
                                           @Expose
                                           @SerializedName("tempId")
                                           val tempId: String?) : Parcelable {
    // Rebuilds an instance by reading values strictly in the order writeToParcel wrote them, so
    // the Nth read always lines up with the Nth write. readString and readParcelable can return
    // null, which suits the nullable properties. The class loader passed to readParcelable is
    // where Parcel looks up the nested Parcelable class.
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable(Attachment::class.java.classLoader),
            parcel.readString(),
        parcel.readString(),
    parcel.readParcelable(Attachment::class.java.classLoader),
    parcel.readParcelable(Attachment::class.java.classLoader),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
    parcel.createStringArrayList(),
    parcel.readParcelable(TimeDateModel::class.java.classLoader),
    parcel.readParcelable(TimeDateModel::class.java.classLoader),
    parcel.readParcelable(TimeDateModel::class.java.classLoader),
            parcel.readString()
    ) {
    }

    // Must stay in step with the reading constructor. For example, the fifth write is
    // storyPrivacy, so the fifth read there must also be a string, or every later value will be
    // read from the wrong position.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(storyId)
        parcel.writeString(authorUserId)
        parcel.writeString(authorNickname)
        parcel.writeString(authorUsername)
        parcel.writeString(storyPrivacy)
        // writeParcelable also records which class was written, which is why the reader only has
        // to supply a class loader.
        parcel.writeParcelable(authorAvatarThumbnail, flags)
        parcel.writeString(text)
        parcel.writeString(storyType)
        parcel.writeParcelable(attachment, flags)
        parcel.writeParcelable(attachmentThumbnail, flags)
        parcel.writeString(extra)
        parcel.writeInt(likeCount)
        parcel.writeInt(viewCount)
        parcel.writeInt(shareCount)
        // The flag is stored as a single byte. If seenByUser is true, it writes 1, and the
        // reader's check 1 != 0 gives true again; false writes 0.
        parcel.writeByte(if (seenByUser) 1 else 0)
        // Parcel records a null list with a marker that createStringArrayList turns back into
        // null, so a missing hashtags value stays null instead of becoming an empty list.
        parcel.writeStringList(hashtags)
        parcel.writeParcelable(createdAt, flags)
        parcel.writeParcelable(expireTimeStamp, flags)
        parcel.writeParcelable(createdAtTimeStamp, flags)
        // tempId is the last value in the stream, so it must also be the last value the
        // constructor reads.
        parcel.writeString(tempId)
    }

    // Returning 0 declares that the flattened contents hold no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Android finds a Parcelable's creator through a static field named CREATOR. Naming the
    // companion object CREATOR exposes it under that name.
    companion object CREATOR : Parcelable.Creator<GramUserStoryListResponseModel> {
        override fun createFromParcel(parcel: Parcel): GramUserStoryListResponseModel {
            return GramUserStoryListResponseModel(parcel)
        }

        /**
         * Returns an array whose every slot is null. For example, size 3 gives [null, null, null],
         * which the caller then fills using createFromParcel.
         */
        override fun newArray(size: Int): Array<GramUserStoryListResponseModel?> {
            return arrayOfNulls(size)
        }
    }
}

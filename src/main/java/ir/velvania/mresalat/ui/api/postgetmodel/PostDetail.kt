/*
 * Holds one post as Gson parses it from the JSON keys named in SerializedName, and lets it pass
 * through an Android Parcel. writeToParcel writes the fields in a fixed order, and
 * Creator.createFromParcel reads them back in that same order, so the two methods must always
 * change together. Nested IdUrl and DateTime values are written by their own writeToParcel
 * methods.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PostDetail(
    @SerializedName("postId") @Expose val postId: String,
    @SerializedName("authorUserId") @Expose val authorUserId: String,
    @SerializedName("authorUsername") @Expose val authorUsername: String,
    @SerializedName("authorNickname") @Expose val authorNickname: String,
    @SerializedName("authorAvatarThumbnail") @Expose val authorAvatarThumbnail: IdUrl,
    @SerializedName("text") @Expose val text: String,
    @SerializedName("attachment") @Expose val attachment: List<IdUrl>,
    @SerializedName("attachmentThumbnail") @Expose val attachmentThumbnail: List<IdUrl>,
    @SerializedName("extra") @Expose val extra: String?,
    @SerializedName("likeCount") @Expose val likeCount: Int,
    @SerializedName("viewCount") @Expose val viewCount: Int,
    @SerializedName("shareCount") @Expose val shareCount: Int,
    @SerializedName("commentCount") @Expose val commentCount: Int,
    @SerializedName("hashtags") @Expose val hashtags: List<String>,
    @SerializedName("createdAt") @Expose val createdAt: DateTime,
    @SerializedName("updatedAt") @Expose val updatedAt: DateTime,
    @SerializedName("postPrivacy") @Expose val postPrivacy: String
) : Parcelable {

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }
    /**
     * Each write here is matched by a read at the same position in createFromParcel; reordering
     * one side without the other shifts every later field.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(postId)
        out.writeString(authorUserId)
        out.writeString(authorUsername)
        out.writeString(authorNickname)
        // The reader takes this back as two consecutive strings, so IdUrl must write exactly two
        // non-null strings or all later reads go out of step.
        authorAvatarThumbnail.writeToParcel(out, flags)
        out.writeString(text)

        // A list is written as its count followed by each item: two attachments give 2, then two
        // IdUrl records, so the reader knows how many to consume.
        out.writeInt(attachment.size)
        for (item in attachment) item.writeToParcel(out, flags)

        out.writeInt(attachmentThumbnail.size)
        for (item in attachmentThumbnail) item.writeToParcel(out, flags)

        // extra may be null; writeString accepts null and readString returns it, so its read has
        // no non-null assertion.
        out.writeString(extra)
        out.writeInt(likeCount)
        out.writeInt(viewCount)
        out.writeInt(shareCount)
        out.writeInt(commentCount)
        out.writeStringList(hashtags)

        createdAt.writeToParcel(out, flags)
        updatedAt.writeToParcel(out, flags)
        out.writeString(postPrivacy)
    }

    class Creator : Parcelable.Creator<PostDetail> {
        override fun createFromParcel(parcel: Parcel): PostDetail {

            // A null string here throws NullPointerException, because every non-nullable string
            // field is read with !!.
            val postId = parcel.readString()!!
            val authorUserId = parcel.readString()!!
            val authorUsername = parcel.readString()!!
            val authorNickname = parcel.readString()!!

            val authorAvatarThumbnail = IdUrl(parcel.readString()!!, parcel.readString()!!)
            val text = parcel.readString()!!

            // The stored count sets the ArrayList capacity and bounds the loop; a count of zero
            // yields an empty list.
            val attachmentSize = parcel.readInt()
            val attachment = ArrayList<IdUrl>(attachmentSize)
            for (i in 0 until attachmentSize) {
                attachment.add(IdUrl(parcel.readString()!!, parcel.readString()!!))
            }

            val attachmentThumbSize = parcel.readInt()
            val attachmentThumbnail = ArrayList<IdUrl>(attachmentThumbSize)
            for (i in 0 until attachmentThumbSize) {
                attachmentThumbnail.add(IdUrl(parcel.readString()!!, parcel.readString()!!))
            }

            val extra = parcel.readString()

            val likeCount = parcel.readInt()
            val viewCount = parcel.readInt()
            val shareCount = parcel.readInt()
            val commentCount = parcel.readInt()
            val hashtags = parcel.createStringArrayList()

            // Read through DateTime's own CREATOR, mirroring the two DateTime writeToParcel calls.
            val createdAt = DateTime.CREATOR.createFromParcel(parcel)
            val updatedAt = DateTime.CREATOR.createFromParcel(parcel)

            val postPrivacy = parcel.readString()!!

            return PostDetail(
                postId, authorUserId, authorUsername, authorNickname,
                authorAvatarThumbnail, text, attachment, attachmentThumbnail,extra,
                likeCount, viewCount, shareCount, commentCount,
                hashtags!!, createdAt, updatedAt, postPrivacy
            )
        }

        override fun newArray(size: Int): Array<PostDetail?> =
            arrayOfNulls(size)
    }

    companion object {
        /**
         * JvmField makes CREATOR a static field, which is the name Android's Parcelable mechanism
         * looks up.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PostDetail> = Creator()
    }

}

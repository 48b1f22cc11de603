/*
 * Carries one contact row for a forward list. Gson maps it from JSON, and it is Parcelable so it
 * can travel in a Bundle or Intent. writeToParcel and CREATOR.createFromParcel must keep the same
 * field order, since a Parcel is read back strictly in sequence and any mismatch shifts every
 * later value.
 */
package ir.velvania.mresalat.ui.api.dataclass

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ForwardListContent(

    @Expose
    @SerializedName("userId")
    val userId: String,

    @Expose
    @SerializedName("contactName")
    val contactName: String,

    @Expose
    @SerializedName("lastSeen")
    val lastSeen: TimeDateModel? = null,

    @Expose
    @SerializedName("status")
    val status: String,

    @Expose
    @SerializedName("avatarThumbnail")
    val avatarThumbnail: Attachment? = null,

    @Expose
    @SerializedName("nickname")
    val username: String,

    @Expose
    @SerializedName("lastMessageText")
    val lastMessageText:String,

    @Expose
    @SerializedName("unreadCount")
    val unreadCount: Int

):Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the fields in a fixed order. The value from the JSON nickname key goes out as
     * username. The two optional objects go through writeParcelable, which also records a null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(contactName)
        parcel.writeParcelable(lastSeen, flags)
        parcel.writeString(status)
        parcel.writeParcelable(avatarThumbnail, flags)
        parcel.writeString(username)
        parcel.writeString(lastMessageText)
        parcel.writeInt(unreadCount)
    }

    companion object CREATOR : Parcelable.Creator<ForwardListContent> {
        /**
         * Reads the fields in the order they were written. A missing string becomes "", so a null
         * string does not come back as null.
         */
        override fun createFromParcel(parcel: Parcel): ForwardListContent {
            return ForwardListContent(
                userId = parcel.readString() ?: "",
                contactName = parcel.readString() ?: "",
                lastSeen = parcel.readParcelable(TimeDateModel::class.java.classLoader),
                status = parcel.readString() ?: "",
                avatarThumbnail = parcel.readParcelable(Attachment::class.java.classLoader),
                username = parcel.readString() ?: "",
                lastMessageText = parcel.readString() ?: "",
                unreadCount = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ForwardListContent?> {
            return arrayOfNulls(size)
        }
    }

}

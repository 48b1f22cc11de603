/*
 * Holds one contact read from JSON that can also be passed between Android components as a
 * Parcelable. writeToParcel and CREATOR.createFromParcel must keep the same order: four strings,
 * then lastSeen, then avatarThumbnail.
 */
package ir.velvania.mresalat.ui.api.dataclass

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The JSON key "nickname" fills the username property.
 */
data class GetUsersContactContent(
    @Expose
    @SerializedName("userId")
    val userId:String,
    @Expose
    @SerializedName("contactName")
    val contactName:String,
    @Expose
    @SerializedName("nickname")
    val username:String,

    @Expose
    @SerializedName("status")
    val status:String,
    @Expose
    @SerializedName("lastSeen")
    val lastSeen: TimeDateModel? = null,

    @Expose
    @SerializedName("avatarThumbnail")
    val avatarThumbnail: Attachment? = null

    ):Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * writeParcelable accepts null, so a missing lastSeen or avatarThumbnail reads back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(contactName)
        parcel.writeString(username)
        parcel.writeString(status)
        parcel.writeParcelable(lastSeen, flags)
        parcel.writeParcelable(avatarThumbnail,flags)
    }

    companion object CREATOR : Parcelable.Creator<GetUsersContactContent> {
        /**
         * A null string read back becomes "", so the four string properties are never null after
         * unparceling. The class loaders let readParcelable find TimeDateModel and Attachment.
         */
        override fun createFromParcel(parcel: Parcel): GetUsersContactContent {
            return GetUsersContactContent(
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",

                parcel.readString() ?: "",
                parcel.readParcelable(TimeDateModel::class.java.classLoader),
                parcel.readParcelable(Attachment::class.java.classLoader),
                )
        }

        /**
         * Returns a null-filled array of the requested size.
         */
        override fun newArray(size: Int): Array<GetUsersContactContent?> {
            return arrayOfNulls(size)
        }
    }
}

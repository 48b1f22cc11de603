/*
 * Describes a user from the API, with an optional nested avatar thumbnail and last-seen date, and
 * makes it Parcelable. writeToParcel writes the six fields in declaration order, putting an int
 * flag before each nested model. createFromParcel reads them back in exactly that order and hands
 * nested content to each model's own CREATOR, so the two sides must change together.
 */
package ir.velvania.mresalat.ui.api.dataclass

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SeenUserModel(
    @Expose
    @SerializedName("userId")
    val userId: String? = null,
    @Expose
    @SerializedName("nickname")
    val nickname: String? = null,
    @Expose
    @SerializedName("username")
    val username: String? = null,
    @Expose
    @SerializedName("avatarThumbnail")
    val avatarThumbnail: SeenAvatarThumbnailModel? = null,
    @Expose
    @SerializedName("bio")
    val bio: String? = null,
    @Expose
    @SerializedName("lastSeenDate")
    val lastSeenDate: JalaliDateTimeModel? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(nickname)
        parcel.writeString(username)
        // Nested models are written as a presence flag followed by their own content
        if (avatarThumbnail == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Writes the thumbnail inline rather than through writeParcelable, so no class name is
            // stored and the reader must call SeenAvatarThumbnailModel.CREATOR directly.
            avatarThumbnail.writeToParcel(parcel, flags)
        }
        parcel.writeString(bio)
        if (lastSeenDate == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            lastSeenDate.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SeenUserModel> {
            // The two flags are tested differently, == 0 for the thumbnail and != 0 for the date,
            // but both treat zero as null and any other value as present.
            override fun createFromParcel(parcel: Parcel): SeenUserModel {
                return SeenUserModel(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else SeenAvatarThumbnailModel.CREATOR.createFromParcel(parcel),
                    parcel.readString(),
                    if (parcel.readInt() != 0) JalaliDateTimeModel.CREATOR.createFromParcel(parcel) else null
                )
            }

            override fun newArray(size: Int): Array<SeenUserModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}

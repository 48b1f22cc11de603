/*
 * Reaction avatar thumbnail that Gson fills from JSON and that travels in a Parcel through its own
 * writeToParcel and CREATOR; a field missing from the JSON stays null.
 */
package ir.velvania.mresalat.ui.api.dataclass

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AvatarThumbnailReaction(
    @Expose
    @SerializedName("id")
    val id: String? = null,
    @Expose
    @SerializedName("url")
    val url: String? = null
) : Parcelable {

    /**
     * Field order here must match createFromParcel exactly.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeString accepts null and readString gives it back as null, so absent fields survive
        // the trip.
        parcel.writeString(id)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AvatarThumbnailReaction> {
            override fun createFromParcel(parcel: Parcel): AvatarThumbnailReaction {
                return AvatarThumbnailReaction(
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<AvatarThumbnailReaction?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/*
 * Holds an avatar thumbnail's id, url and optional generation time, filled by Gson from JSON and
 * passed between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel
 * must handle the fields in the same order: id, url, then the flagged generatedAt.
 */
package ir.velvania.mresalat.ui.api.dataclass

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SeenAvatarThumbnailModel(
    @Expose
    @SerializedName("id")
    val id: String? = null,
    @Expose
    @SerializedName("url")
    val url: String? = null,

    @Expose
    @SerializedName("generatedAt")
    val generatedAt: Long? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(url)
        // Presence flag, then the value when present
        if (generatedAt == null) {
            // A zero flag tells createFromParcel to restore null without reading a long; any other
            // flag value means a long follows.
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(generatedAt)
        }
    }

    override fun describeContents(): Int {
        // Zero declares that no special contents, such as file descriptors, are written.
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SeenAvatarThumbnailModel> {
            override fun createFromParcel(parcel: Parcel): SeenAvatarThumbnailModel {
                return SeenAvatarThumbnailModel(
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<SeenAvatarThumbnailModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/*
 * Carries one reacting user's profile, mapped from JSON by Gson through the annotated names and
 * passed between Android components as a Parcelable. The parcel constructor must read fields in
 * exactly the order writeToParcel writes them.
 */
package ir.velvania.mresalat.ui.api.dataclass

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ReactionUser(
    @SerializedName("userId")
    @Expose
    val userId: String?,
    @SerializedName("nickname")
    @Expose
    val nickname: String?,
    @SerializedName("username")
    @Expose
    val username: String?,
    @SerializedName("avatarThumbnail")
    @Expose
    val avatarThumbnail: AvatarThumbnailReaction?,
    @SerializedName("bio")
    @Expose
    val bio: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        // a 0/1 flag precedes the optional avatar thumbnail
        if (parcel.readInt() == 0) null else AvatarThumbnailReaction.CREATOR.createFromParcel(parcel),
        parcel.readString()
    )

    /**
     * Writes the three strings, then a 0 or 1 flag, then the thumbnail only when the flag is 1,
     * then bio; reordering these breaks reading back in the constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(nickname)
        parcel.writeString(username)
        if (avatarThumbnail == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            avatarThumbnail.writeToParcel(parcel, flags)
        }
        parcel.writeString(bio)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReactionUser> {
        override fun createFromParcel(parcel: Parcel): ReactionUser {
            return ReactionUser(parcel)
        }

        /**
         * Returns an array of the given size holding only nulls, for the framework to fill.
         */
        override fun newArray(size: Int): Array<ReactionUser?> {
            return arrayOfNulls(size)
        }
    }
}

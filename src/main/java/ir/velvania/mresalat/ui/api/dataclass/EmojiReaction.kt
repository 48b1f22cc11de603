/*
 * Holds how many times a reaction was given and which users gave it, read from JSON and sent
 * between Android components as a Parcelable. Writing stores the count, the list size and then
 * each ReactionUser. The Creator reads them back in that same order.
 */
package ir.velvania.mresalat.ui.api.dataclass

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EmojiReaction(
    @Expose
    @SerializedName("count")
    val count: Int,

    @Expose
    @SerializedName("users")
    val users: List<ReactionUser>

) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(count)
        // The size comes first so the reader knows how many users to rebuild.
        parcel.writeInt(users.size)
        users.forEach { it.writeToParcel(parcel, flags) }
    }

    class Creator : Parcelable.Creator<EmojiReaction> {
        override fun createFromParcel(parcel: Parcel): EmojiReaction {
            // Arguments are evaluated in order, so the count is read before the size and the
            // users.
            return EmojiReaction(
                parcel.readInt(),
                List(parcel.readInt()) { ReactionUser.CREATOR.createFromParcel(parcel) }
            )
        }

        override fun newArray(size: Int): Array<EmojiReaction?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EmojiReaction> = Creator()
    }
}

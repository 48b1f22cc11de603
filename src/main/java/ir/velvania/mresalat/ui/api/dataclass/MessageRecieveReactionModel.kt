/*
 * Carries a message's seen list and its emoji reactions keyed by string, and writes them to an
 * Android Parcel by hand. writeToParcel and Creator.createFromParcel must stay in step: each
 * nullable collection goes out as a 0/1 flag, then its size, then its items, and messageId comes
 * last.
 */
package ir.velvania.mresalat.ui.api.dataclass

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList
import java.util.LinkedHashMap

data class MessageRecieveReactionModel(
    @Expose @SerializedName("seenList") val seenList: List<SeenUserModel>? = null,
    @Expose @SerializedName("emojiList") val emojiList: Map<String, EmojiReaction>?,
    @Expose @SerializedName("messageId") val messageId: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The leading 0 lets the reader tell null from an empty list, which is written as 1
        // followed by size 0.
        if (seenList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(seenList.size)
            for (model in seenList) {
                model.writeToParcel(parcel, flags)
            }
        }
        if (emojiList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(emojiList.size)
            // Each key is written before its reaction, the order createFromParcel reads back, and
            // the LinkedHashMap there keeps entries in written order.
            for ((k, v) in emojiList) {
                parcel.writeString(k)
                v.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(messageId)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<MessageRecieveReactionModel> {
        override fun createFromParcel(parcel: Parcel): MessageRecieveReactionModel {
            val seenList = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                ArrayList<SeenUserModel>(size).apply {
                    for (i in 0 until size) {
                        add(SeenUserModel.CREATOR.createFromParcel(parcel))
                    }
                }
            }
            val emojiList = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                LinkedHashMap<String?, EmojiReaction>(size).apply {
                    for (i in 0 until size) {
                        put(parcel.readString(), EmojiReaction.CREATOR.createFromParcel(parcel))
                    }
                }
            }
            // The map is built with nullable keys because readString can return null, and this
            // cast restores the declared type without checking them.
            @Suppress("UNCHECKED_CAST")
            return MessageRecieveReactionModel(
                seenList,
                emojiList as Map<String, EmojiReaction>?,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<MessageRecieveReactionModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Parcelable requires under that exact
         * name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<MessageRecieveReactionModel> = Creator()
    }
}

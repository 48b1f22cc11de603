/*
 * Holds a date and time as six string parts, which Gson reads from the JSON and which are written
 * to and read from a Parcel by hand.
 */
package ir.velvania.mresalat.ui.api.dataclass

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TimeDateModelStories(
    @SerializedName("year")
    @Expose
    val year: String,

    @SerializedName("month")
    @Expose
    val month: String,

    @SerializedName("day")
    @Expose
    val day: String,

    @SerializedName("hour")
    @Expose
    val hour: String,

    @SerializedName("minute")
    @Expose
    val minute: String,

    @SerializedName("second")
    @Expose
    val second: String) : Parcelable{

    /**
     * Reads the six strings in the same order that writeToParcel writes them, so "year" is read
     * first and "second" last; a null string becomes "".
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    /**
     * The write order must match the read order in the Parcel constructor, or the fields come back
     * shifted.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(year)
        parcel.writeString(month)
        parcel.writeString(day)
        parcel.writeString(hour)
        parcel.writeString(minute)
        parcel.writeString(second)
    }

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this companion through the CREATOR field to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<TimeDateModelStories> {
        override fun createFromParcel(parcel: Parcel): TimeDateModelStories {
            return TimeDateModelStories(parcel)
        }

        override fun newArray(size: Int): Array<TimeDateModelStories?> {
            return arrayOfNulls(size)
        }
    }
}

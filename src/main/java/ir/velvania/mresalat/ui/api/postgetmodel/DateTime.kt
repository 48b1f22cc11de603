/*
 * Holds a date and time as six strings that can be serialized as JSON by Gson or passed between
 * Android components as a Parcelable.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DateTime(

    @field:Expose
    @field:SerializedName("year") val year: String,
    @field:Expose
    @field:SerializedName("month") val month: String,
    @field:Expose
    @field:SerializedName("day") val day: String,
    @field:Expose
    @field:SerializedName("hour") val hour: String,
    @field:Expose
    @field:SerializedName("minute") val minute: String,
    @field:Expose
    @field:SerializedName("second") val second: String,



): Parcelable {
    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
return 0
    }

    /**
     * The write order must match the read order in createFromParcel, because a Parcel stores
     * values by position and not by name.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {

        out.writeString(year)
        out.writeString(month)
        out.writeString(day)
        out.writeString(hour)
        out.writeString(minute)
        out.writeString(second)
    }

    /**
     * Android finds a Parcelable's creator through this static CREATOR field.
     */
    companion object CREATOR : Parcelable.Creator<DateTime> {
        override fun createFromParcel(parcel: Parcel): DateTime {
            // Arguments are read in constructor order. The !! is satisfied because writeToParcel
            // only writes non-null strings.
            return DateTime(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
                parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<DateTime?> {
            return arrayOfNulls(size)
        }
    }


}

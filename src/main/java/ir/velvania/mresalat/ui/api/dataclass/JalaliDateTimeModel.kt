/*
 * Holds a date and time as six optional strings that Gson reads from JSON and that Android passes
 * between components as a Parcelable. writeToParcel and CREATOR must keep the same field order,
 * year through second, because a parcel is read back by position.
 */
package ir.velvania.mresalat.ui.api.dataclass

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class JalaliDateTimeModel(
    @Expose
    @SerializedName("year")
    val year: String? = null,
    @Expose
    @SerializedName("month")
    val month: String? = null,
    @Expose
    @SerializedName("day")
    val day: String? = null,
    @Expose
    @SerializedName("hour")
    val hour: String? = null,
    @Expose
    @SerializedName("minute")
    val minute: String? = null,
    @Expose
    @SerializedName("second")
    val second: String? = null
) : Parcelable {

    /**
     * Writes each field as a nullable string, so null values come back as null after the round
     * trip.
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
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<JalaliDateTimeModel> {
            override fun createFromParcel(parcel: Parcel): JalaliDateTimeModel {
                return JalaliDateTimeModel(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<JalaliDateTimeModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}

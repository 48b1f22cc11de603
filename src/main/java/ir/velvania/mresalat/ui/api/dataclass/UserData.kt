/*
 * Holds a user's profile from JSON: a numeric id plus full name, username, national code, birth
 * date and citizen, each a nullable string.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UserData(
    @SerializedName("id")
    @Expose val id: Int,
    @SerializedName("fullName")
    @Expose val fullName : String?,
    @SerializedName("username")
    @Expose val username : String?,
    @SerializedName("nationalCode")
    @Expose val nationalCode : String?,
    @SerializedName("dateOfBorn")
    @Expose val dateOfBorn : String?,
    @SerializedName("citizen")
    @Expose val citizen : String?,
)

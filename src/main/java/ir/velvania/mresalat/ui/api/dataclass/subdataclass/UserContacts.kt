/*
 * Pairs a contact's name with a mobile number, both plain strings.
 */
package ir.velvania.mresalat.ui.api.dataclass.subdataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Each property is bound by Gson to a JSON key spelled identically.
 */
data class UserContacts(

    @Expose
    @SerializedName("contactName")
    val contactName: String,

    @Expose
    @SerializedName("mobileNumber")
    val mobileNumber: String

    )

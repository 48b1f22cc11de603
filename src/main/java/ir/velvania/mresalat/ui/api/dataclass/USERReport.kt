/*
 * Holds two report fields, child_user and fake_user, as strings whose property names match their
 * JSON keys exactly.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class USERReport (
    @SerializedName("child_user")
    @Expose val child_user: String,
    @SerializedName("fake_user")
    @Expose val fake_user: String,
)

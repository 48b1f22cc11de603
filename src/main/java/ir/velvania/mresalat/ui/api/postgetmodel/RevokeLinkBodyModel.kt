/*
 * Gson body carrying the groupId and tempId strings, each serialized under its own name.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RevokeLinkBodyModel(
    @SerializedName("groupId") @Expose val groupId: String,
    @SerializedName("tempId") @Expose val tempId: String
)

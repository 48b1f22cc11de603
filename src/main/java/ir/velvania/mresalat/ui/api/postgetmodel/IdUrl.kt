/*
 * Pairs an id with a url; Gson maps both from matching JSON keys, and Parcelize generates the
 * Parcelable code.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class IdUrl(
    @SerializedName("id")
    @Expose
    val id: String,
    @SerializedName("url")
    @Expose
    val url: String
) : Parcelable

package ir.velvania.mresalat.ui.api.dataclass

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * A story's file or thumbnail; either part may be missing from the response.
 */
@Parcelize
data class AttachmentStories(
    @SerializedName("id")
    @Expose
    val id: String?,
    @SerializedName("url")
    @Expose
    val url: String?
) : Parcelable

package ir.velvania.mresalat.ui.api.dataclass

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * A stored file as the server names it: its id and its url under the download host. Requests that
 * point at an uploaded file send the id and leave the url empty.
 */
@Parcelize
data class Attachment(
    @SerializedName("id")
    @Expose
    var id: String,
    @SerializedName("url")
    @Expose
    var url: String
) : Parcelable

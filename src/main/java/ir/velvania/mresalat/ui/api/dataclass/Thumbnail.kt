/*
 * Gson maps a thumbnail record into an id, a URL, a field type, an owning entity id with its two
 * indexes, and a numeric generation value.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and defaults to null, so a key missing from the JSON leaves that field
 * null.
 */
data class Thumbnail(

    @SerializedName("id")
    @Expose
    val id: String? = null,

    @SerializedName("url")
    @Expose
    val url: String? = null,

    @SerializedName("fieldType")
    @Expose
    val fieldType: String? = null,

    @SerializedName("entityId")
    @Expose
    val entityId: String? = null,

    @SerializedName("entityIndex")
    @Expose
    val entityIndex: Int? = null,

    @SerializedName("subIndex")
    @Expose
    val subIndex: Int? = null,

    @SerializedName("generatedAt")
    @Expose
    val generatedAt: Long? = null
)

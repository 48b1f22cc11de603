/*
 * Describes one highlight: its author, title, cover images as two Attachment objects, the list of
 * story ids it groups, and its creation and update times. Gson maps each of these to the JSON key
 * of the same name.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only storyIds and tempId may be null and default to null; both cover attachments are required.
 */
data class Highlights(
    @Expose
    @SerializedName("highlightId")
    val highlightId: String,
    @Expose
    @SerializedName("storyIds")
    val storyIds: List<String>? = null,
    @Expose
    @SerializedName("authorId")
    val authorId: String,
    @Expose
    @SerializedName("title")
    val title: String,
    @Expose
    @SerializedName("coverThumbnail")
    val coverThumbnail: Attachment,
    @Expose
    @SerializedName("coverAddress")
    val coverAddress: Attachment,

    @Expose
    @SerializedName("createdAt")
    val createdAt: TimeDateModel,
    @Expose
    @SerializedName("updatedAt")
    val updatedAt: TimeDateModel,
    @Expose
    @SerializedName("tempId")
    val tempId: String? = null,
)

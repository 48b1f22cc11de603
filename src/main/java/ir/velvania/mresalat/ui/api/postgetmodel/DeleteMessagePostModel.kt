/*
 * Describes a request to delete messages by their ids, with an Audience and a target type that
 * Gson writes under the given keys.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import app.chat3.Audience

/**
 * targetType is a plain String here, while ConersationsPostModel uses ChatKind for its target
 * type.
 */
data class DeleteMessagePostModel(@field:Expose
                                  @field:SerializedName("tagDelete")
                                  val tagDelete: Audience,
                                  @field:Expose
                                  @field:SerializedName("messageIds")
                                  val messageIds: List<String>,
                                  @field:Expose
                                  @field:SerializedName("targetType")
                                  val targetType: String) {
}

/*
 * Holds one message-shaped JSON payload as a Kotlin data class that Gson fills field by field.
 * Every property carries @Expose and a @SerializedName equal to its own name, so JSON keys must
 * match the property names exactly. All fields are kept even by a Gson instance that excludes
 * fields lacking @Expose. Nested objects such as attachments, timestamps and an inner message map
 * to their own types.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin also generates a no-argument constructor, which
 * Gson uses. A key absent from the JSON therefore keeps its default (empty string, false or null),
 * while a key present with JSON null sets the property to null. Only encodedText is a var, so it
 * alone can be reassigned after parsing; equals and copy() cover all properties.
 */
data class MainEditeResponseModel(
	@Expose
	@SerializedName( "messageId") val messageId : String? = "",
	@Expose
	@SerializedName( "conversationId") val conversationId : String? = "",
	@Expose
	@SerializedName( "authorUserId") val authorUserId : String? = "",
	@Expose
	@SerializedName( "authorRealName") val authorRealName : String? = "",
	@Expose
	@SerializedName( "authorAvatarThumbnail") val authorAvatarThumbnail : Attachment?=null,
	@Expose
	@SerializedName( "text") val text : String? = "",
	@Expose
	@SerializedName( "attachment") val attachment : Attachment? = null,
	@Expose
	@SerializedName( "extra") val extra : String? = null,
	@Expose
	@SerializedName( "messageType") val messageType : String? = "",
	@Expose
	@SerializedName( "forwarderId") val forwarderId : String? = null,
	@Expose
	@SerializedName( "replyRefMessageAttachmentThumbnail") val replyRefMessageAttachmentThumbnail : Attachment? = null,
	@Expose
	@SerializedName( "forwarderRealName") val forwarderRealName : String? = null,
	@Expose
	@SerializedName( "replyRefMessageId") val replyRefMessageId : String? = null,

	@Expose
	@SerializedName( "replyRefMessageText") val replyRefMessageText : String? = null,
	@Expose
	@SerializedName( "replyRefUserId") val replyRefUserId : String? = null,
	@Expose
	@SerializedName( "replyRefUserRealName") val replyRefUserRealName : String? = null,
	@Expose
	@SerializedName( "replyRefUserAvatarThumbnail") val replyRefUserAvatarThumbnail : Attachment? = null,
	@Expose
	@SerializedName( "messageState") val messageState : String? = null,
	@Expose
	@SerializedName( "createdAt") val createdAt : TimeDateModel? = null,
	@Expose
	@SerializedName( "updatedAt") val updatedAt : TimeDateModel? = null,
	@Expose
	@SerializedName( "sepehrLink") val sepehrLink : String? = null,
	@Expose
	@SerializedName( "tempId") val tempId : String? = "",
	@Expose
	@SerializedName( "opponentIds") val opponentIds : List<String>? = null,
	@Expose
	@SerializedName( "deletedAll") val deletedAll : Boolean? = false,
	@Expose
	@SerializedName( "message") val message : MessageResponse? = null,
	@Expose
	@SerializedName( "status") val status : String? = "",
	@Expose
	@SerializedName( "time") val time : String? = "",
	@Expose
	@SerializedName( "replyRefMessageType") val replyRefMessageType : String? = "",
	@Expose
	@SerializedName( "encodedText") var encodedText : String?=""
)

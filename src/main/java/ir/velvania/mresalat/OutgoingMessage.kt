package ir.velvania.mresalat

import com.google.gson.Gson
import ir.velvania.mresalat.ui.api.dataclass.Attachment
import ir.velvania.mresalat.ui.api.postgetmodel.ExtraDataSend
import ir.velvania.mresalat.ui.api.postgetmodel.LocationData
import ir.velvania.mresalat.ui.api.postgetmodel.SendMessageModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema

/**
 * The message a chat screen sends: its text or uploaded [attachment], quoting [reply] when there is one; a
 * [location] goes in extra, as the upload worker sends a file's details there.
 */
fun outgoingMessage(text: String, messageType: String, tempId: Long, reply: ChatPageSchema?, attachment: Attachment = Attachment("", ""), location: LocationData? = null) =
    SendMessageModel(
        text = text,
        attachment = attachment,
        extra = location?.let { Gson().toJson(ExtraDataSend(it)) } ?: "",
        messageType = messageType,
        forwarderId = "",
        forwarderUsername = "",
        replyRefMessageId = reply?.messageId ?: "",
        replyRefMessageText = reply?.text ?: "",
        replyRefUserId = reply?.authorUserId ?: "",
        replyRefUserUsername = reply?.authorUsername ?: "",
        messageState = "SENT",
        opponentIds = listOf(),
        attachmentThumbnail = Attachment("", ""),
        tempId = tempId.toString(),
    )

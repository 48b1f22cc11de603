package ir.velvania.mresalat

import ir.velvania.mresalat.ui.api.dataclass.Attachment
import ir.velvania.mresalat.ui.api.postgetmodel.SendMessageModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema

/** The message a chat screen sends: its text or uploaded [attachment], quoting [reply] when there is one. */
fun outgoingMessage(text: String, messageType: String, tempId: Long, reply: ChatPageSchema?, attachment: Attachment = Attachment("", "")) =
    SendMessageModel(
        text = text,
        attachment = attachment,
        extra = "",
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

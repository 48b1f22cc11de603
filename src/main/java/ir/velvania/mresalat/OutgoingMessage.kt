/*
 * Builds the request body for a new outgoing message, and handles the two failure paths a chat
 * screen shows when the server refuses a send or an edit. outgoingMessage copies the reply fields
 * from the quoted row, or empty strings when there is none. It always marks the message SENT, with
 * no forwarder, no opponents and an empty thumbnail, and sends tempId as its decimal string. The
 * failure helpers put the text back into the input before the popup appears.
 */
package ir.velvania.mresalat

import android.app.Activity
import android.widget.EditText
import app.chat3.MessageType
import com.google.gson.Gson
import ir.velvania.mresalat.ui.api.dataclass.Attachment
import ir.velvania.mresalat.ui.api.postgetmodel.ExtraDataSend
import ir.velvania.mresalat.ui.api.postgetmodel.LocationData
import ir.velvania.mresalat.ui.api.postgetmodel.SendMessageModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import ir.velvania.mresalat.ui.utils.AppUtils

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

/** A message the server did not take: a text comes back to the chat screen's [input], and the user is told. */
fun notifySendFailed(activity: Activity, input: EditText, text: String, messageType: String) {
    // Only a text message's words go back into the input; for any other type the input is left as
    // it is. append keeps whatever the user has typed since the send.
    if (messageType == MessageType.TEXT.toString()) input.append(text)
    AppUtils.showPopupMessage(activity, R.drawable.ic_popup, "اعلان", "ارسال نشد")
}

/** An edit the server did not take: the edited text comes back to the chat screen's [input], and the user is told. */
fun restoreEditedText(activity: Activity, input: EditText, text: String) {
    // setText replaces the input's current content, and the next line moves the cursor to the end
    // so typing continues after the restored text.
    input.setText(text)
    input.setSelection(input.text.length)
    AppUtils.showPopupMessage(activity, R.drawable.ic_popup, "اعلان", "ویرایش نشد")
}

/*
 * Makes MessengerApi calls through ApiClient.instance. The bearer header is built from preferences
 * on every call, so a newly saved token is used at once. Each call turns a non-2xx answer into
 * null or false instead of throwing. Network and parsing exceptions from Retrofit still reach the
 * caller, and Repository catches them.
 */
package data

import api.service.ApiClient
import api.service.MessengerApi
import app.chat3.Audience
import app.chat3.TokenKeys
import ir.velvania.mresalat.ui.api.dataclass.Attachment
import ir.velvania.mresalat.ui.api.dataclass.ContentChatPage
import ir.velvania.mresalat.ui.api.dataclass.MainEditeResponseModel
import ir.velvania.mresalat.ui.api.postgetmodel.DeleteMessagePostModel
import ir.velvania.mresalat.ui.api.postgetmodel.EditMessagePostModel
import ir.velvania.mresalat.ui.api.postgetmodel.SEndMessageResponseModel
import ir.velvania.mresalat.ui.api.postgetmodel.SendMessageModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import ir.velvania.mresalat.ui.utils.AppPreferences

/** The messenger server's message calls, made with the signed-in user's token. */
class RemoteDataSource {
    /**
     * A getter, so every access asks the client to create the interface again.
     */
    private val api: MessengerApi
        get() = ApiClient.instance.create(MessengerApi::class.java)

    /**
     * Prefixed with "Bearer " even when the stored token is empty, so the header is always sent.
     */
    private val bearerToken: String
        get() = "Bearer " + AppPreferences.getValueFromPreference(TokenKeys.accessToken)

    /** Sends a queued text row to [userId]; null when the server refuses it. */
    suspend fun sendText(userId: String, row: ChatPageSchema): SEndMessageResponseModel? {
        // Fills the request from the row: nulls become empty strings, the type defaults to TEXT,
        // no attachment is sent, and tempId carries the row's localId. The opponent CSV is split
        // on commas and blank entries are dropped, so "a,,b" gives [a, b].
        val model = SendMessageModel(
            text = row.text ?: "",
            attachment = Attachment("", ""),
            extra = "",
            messageType = row.messageType ?: "TEXT",
            forwarderId = "",
            forwarderUsername = "",
            replyRefMessageId = row.replyRefMessageId ?: "",
            replyRefMessageText = row.replyRefMessageText ?: "",
            replyRefUserId = row.replyRefUserId ?: "",
            replyRefUserUsername = row.replyRefUserUsername ?: "",
            messageState = "SENT",
            opponentIds = row.outboxOpponentIdsCsv.split(",").filter { it.isNotBlank() },
            attachmentThumbnail = Attachment("", ""),
            encodedText = row.encodedText ?: "",
            tempId = row.localId
        )
        // userId is the recipient Repository.flushOutbox picked: the first opponent id, or else
        // the conversation id.
        val response = api.sendMessageToUser(bearerToken, userId, model)
        // A 2xx answer without a body also gives null, and flushOutbox treats that as a failed
        // send.
        return if (response.isSuccessful) response.body() else null
    }

    /** One page of a conversation's messages, newest first; null when the call fails. */
    suspend fun getMessages(conversationId: String, pageNo: Int, pageSize: Int, firstMessageId: String? = null): List<ContentChatPage>? {
        // firstMessageId is passed through unchanged, null included. Repository asks for page 0
        // for the newest messages and a count-based page for older ones.
        val response = api.getMessages(bearerToken, conversationId, pageNo, pageSize, firstMessageId)
        // Null covers a failed call and a body without messages or content. An empty list means
        // success with no rows.
        return if (response.isSuccessful) response.body()?.messages?.content else null
    }

    /** The edited message as the server now holds it; null when the edit is refused. */
    suspend fun editMessage(messageId: String, body: EditMessagePostModel): MainEditeResponseModel? {
        val response = api.editMessage(bearerToken, messageId, body)
        return if (response.isSuccessful) response.body() else null
    }

    /**
     * True only for a 2xx answer, and the body is ignored. The audience, the ids and the target
     * type travel together in one DeleteMessagePostModel.
     */
    suspend fun deleteMessages(messageIds: List<String>, audience: Audience, targetType: String): Boolean =
        api.deleteMessages(bearerToken, DeleteMessagePostModel(audience, messageIds, targetType)).isSuccessful
}

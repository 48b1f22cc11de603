/*
 * Copies the last-message fields of a Content onto its ChatListSchema row, then announces the
 * change through MessageSchemas. As a (MutableRealm) -> Unit, it runs inside a Realm write
 * transaction.
 */
package app.chat2

import io.realm.kotlin.MutableRealm
import ir.velvania.mresalat.ui.api.dataclass.Content
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import ir.velvania.mresalat.ui.localdatabase.ChatListSchema
import ir.velvania.mresalat.ui.localdatabase.ChatPageLiveDataModel
import ir.velvania.mresalat.ui.localdatabase.MessageSchemas

// Stores the last message of the conversation and announces the conversation update
class  ChatLastMessageWriter(private val content: Content) : (MutableRealm) -> Unit {
    override fun invoke(kti: MutableRealm) {
        writeLastMessage(kti)
    }

    private fun writeLastMessage(kti: MutableRealm) {
        // Only the first matching row is changed; if there is no match, nothing is written and no
        // update is sent.
        val chatRoom = kti.query(ChatListSchema::class,"conversationId == $0", content.conversationId).find().firstOrNull()
        if (chatRoom != null) {
            chatRoom.lastMessageId = content.lastMessageId
            chatRoom.lastMessageText = content.lastMessageText
            chatRoom.lastMessageRealName = content.lastMessageRealName
            chatRoom.lastMessageType = content.lastMessageType
            // A null timestamp throws here through !!, after four fields have already been set,
            // and the exception leaves the write block.
            val sendTime = TimeDateConverter.toSortTime(content.lastMessageTimestamp!!)
            chatRoom.sortTime = sendTime
            val data = FileData("","","","","")
            val  updateThis = ChatPageLiveDataModel("0", content.conversationId , "CONVERSATION_UPDATE" , 0, "0", "0" , "not" , data)
            MessageSchemas.sendConversationUpdate( updateThis)
        }
    }

}

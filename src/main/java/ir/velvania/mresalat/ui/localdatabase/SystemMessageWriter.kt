package ir.velvania.mresalat.ui.localdatabase

import io.realm.kotlin.ext.query
import io.realm.kotlin.MutableRealm
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import app.chat3.MessageType

internal class SystemMessageWriter(
    private val conversationId: String

) : Function1<MutableRealm, Unit> {

    /**
     * Marks the conversation's last message as a system notice and notifies listeners; does
     * nothing when the conversation is not stored.
     */
    override fun invoke(write: MutableRealm) {
        val resp = write
            .query<ChatListSchema>(
                "conversationId == $0",
                conversationId
            )
            .find()
        if (resp.size > 0) {
            val currentUnread = resp[0].unreadCount

            resp[0].lastMessageType =MessageType.SYSTEM.toString()
            resp[0].lastMessageText= "تاریخچه گفتگو پاکسازی شد!"

            val file = FileData("", "", "", "                    ", "")

            // Posted only after a matching row was changed, so observers refresh just for
            // conversations that exist locally.
            val event = ChatPageLiveDataModel("0",conversationId,"CONVERSATION_UPDATE",0,"0","0","not",file)
            MessageSchemas.post(
                event
            )
        }

    }
}

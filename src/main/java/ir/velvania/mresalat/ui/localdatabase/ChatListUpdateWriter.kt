package ir.velvania.mresalat.ui.localdatabase

import io.realm.kotlin.ext.query
import io.realm.kotlin.MutableRealm
import ir.velvania.mresalat.ui.api.postgetmodel.FileData

internal class ChatListUpdateWriter(
    private val conversationId: String,
    private val chatPage: ChatPageSchema
) : Function1<MutableRealm, Unit> {


    /**
     * Copies the page's type, text and id into the conversation's list row, then posts an update
     * event.
     */
    override fun invoke(write: MutableRealm) {
        val resp = write
            .query<ChatListSchema>(
                "conversationId == $0",
                conversationId
            )
            .find()
        // Nothing is changed or posted when the conversation has no list row.
        if (resp.size > 0) {

                resp[0].lastMessageType =chatPage.messageType.toString()
                resp[0].lastMessageText = chatPage.text
                resp[0].lastMessageId = chatPage.messageId


            val file = FileData("", "", "", "                    ", "")

            val event = ChatPageLiveDataModel("0",conversationId,"CONVERSATION_UPDATE",0,"0","0","not",file)
            MessageSchemas.post(
                event
            )

        }

    }
}

/*
 * Marks messages as seen, first in the local realm and then for observers. Inside one realm write
 * on the IO dispatcher, every row whose conversationId equals the given id moves from SENT or
 * DELIVER to SEEN. Once that write has finished, an UPDATE_MESSAGE_STATE_SEEN event is posted
 * through MessageSchemas.
 */
package ir.velvania.mresalat.ui.localdatabase

import app.chat3.DeliveryStatus
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MarkMessageSeenJob(
    private val messageId: String,
    private val viewModel:  ChatPageViewModel2
) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            val realmInstance = viewModel.realm
            realmInstance.write {
                val query ="conversationId == $0  "
                val results = this.query(ChatPageSchema::class, query, messageId).find()
                for (it in results) {
                    val models = it as ChatPageSchema
                    val messageState = models.messageState

                    // Only SENT and DELIVER rows change, so rows that are already SEEN, or in any
                    // other state, stay as they are and a repeated run changes nothing.
                    if (messageState == DeliveryStatus.SENT.toString() ||
                        messageState == DeliveryStatus.DELIVER.toString()
                    ) {
                        models.messageState = DeliveryStatus.SEEN.toString()
                    }
                }
            }
        }
        val data = FileData(
            "",
            "",
            "",
            "",
            ""
        )

        // Posted only after withContext returns, so the write is complete before anyone hears of
        // it. Both id fields carry messageId, and the FileData is all empty.
        val event = ChatPageLiveDataModel(messageId, messageId, "UPDATE_MESSAGE_STATE_SEEN", 0, "", "","not",data)
        MessageSchemas.post(event)

    }
}

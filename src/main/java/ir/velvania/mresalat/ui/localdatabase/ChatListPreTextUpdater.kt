/*
 * Rewrites the preview text, last-message timestamp and sortTime of the chat-list row for one
 * conversation. As a function over MutableRealm, it runs only inside a Realm write transaction,
 * and its changes are committed when that write ends.
 */
package ir.velvania.mresalat.ui.localdatabase

import io.realm.kotlin.MutableRealm
import ir.velvania.mresalat.ui.api.dataclass.TimeDateModel
import app.chat2.TimeDateConverter

class ChatListPreTextUpdater(
    private val conversationId: String,
    private val preText: String,
    private val timestamp: TimeDateModel
) : (MutableRealm) -> Unit {
    override fun invoke(writer: MutableRealm) {

        val dataPage = writer
            .query(
                ChatListSchema::class,
                "conversationId == $0",
                conversationId
            )
            .find()

        // Only the first match is updated. If no row has this conversationId, nothing is written
        // and no error is raised.
        val data = dataPage.firstOrNull()
        if (data != null) {
            data.preText = preText

            data.lastMessageTimestampYear = timestamp.year
            data.lastMessageTimestampMonth = timestamp.month
            data.lastMessageTimestampDay = timestamp.day
            data.lastMessageTimestampHour = timestamp.hour
            data.lastMessageTimestampMinuts = timestamp.minute
            data.lastMessageTimestampSecond = timestamp.second

            // sortTime is derived from the same timestamp as the six fields above, so ordering
            // stays consistent with the shown time.
            data.sortTime = TimeDateConverter.toSortTime(timestamp)
        }
    }
}

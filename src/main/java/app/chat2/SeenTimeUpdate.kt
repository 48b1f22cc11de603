/*
 * Writes a seen time onto the ChatListSchema row of one conversation. SeenTimeUpdate is a suspend
 * function object that opens a Realm write and passes it a SeenTimeWriter. The writer finds the
 * row by conversation id and fills six seen-time string fields from the TimeDateModel, or from
 * fixed constants when the model is null.
 */
package app.chat2

import android.util.Log
import io.realm.kotlin.MutableRealm
import io.realm.kotlin.Realm
import ir.velvania.mresalat.ui.api.dataclass.TimeDateModel
import ir.velvania.mresalat.ui.localdatabase.ChatListSchema
import kotlinx.coroutines.CoroutineScope

/*
---------------------------------------------------
WRITE OPERATION: UPDATE THE REALM DB
    - We write the seen time of the conversation
---------------------------------------------------
 */
class SeenTimeUpdate(
    private val database: Realm,
    private val conversationId: String,
    private val model: TimeDateModel?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // database.write suspends until the transaction finishes, and all of the writer's field
        // changes are committed together when its block returns.
        database.write(SeenTimeWriter(conversationId, model))
    }

    // Sets the seen time fields; without a model a fixed default time is written
    class SeenTimeWriter(
        private val conversationId: String,
        private val model: TimeDateModel?
    ) : (MutableRealm) -> Unit {
        override fun invoke(kti: MutableRealm) {
            writeSeenTime(kti)
        }

        private fun writeSeenTime(kti: MutableRealm) {
            // If no row matches, nothing is written and nothing is logged.
            val thisChat = kti.query(ChatListSchema::class,"conversationId == $0", conversationId).find().firstOrNull()
            if (thisChat != null) {
                // A null model still updates the row, using constant strings instead of keeping
                // the old values.
                if (model == null) {
                    thisChat.seenTimeYear = "1403"
                    thisChat.seenTimeMonth = "02"
                    thisChat.seenTimeDay = "01"
                    thisChat.seenTimeHour = "14"
                    thisChat.seenTimeMinuts = "44"
                    thisChat.seenTimeSecond = "44"
                } else {
                    thisChat.seenTimeYear = model.year
                    thisChat.seenTimeMonth = model.month
                    thisChat.seenTimeDay = model.day
                    thisChat.seenTimeHour = model.hour
                    thisChat.seenTimeMinuts = model.minute
                    thisChat.seenTimeSecond = model.second
                }
                Log.d("UpdateThumbnail", "Updated thumbnail for chat: $thisChat")
            }
        }
    }
}

package app.chat2

import android.util.Log
import io.realm.kotlin.MutableRealm
import io.realm.kotlin.Realm
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import kotlinx.coroutines.CoroutineScope
import java.util.UUID

/*
---------------------------------------------------
WRITE OPERATION: UPDATE THE REALM DB
---------------------------------------------------
This is a "write" transaction. We find the chat by messageId
and then store the id of its worker.
 */
class WorkerIdUpdate(
    private val database: Realm,
    private val messageId: String,
    private val workerId: UUID
) : suspend (CoroutineScope) -> Unit {

    /**
     * The worker id is stored as its string form, so readers must parse it back with
     * UUID.fromString.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        database.write(WorkerIdWriter(messageId, workerId))
    }

    // Sets the worker id of the matching message
    class WorkerIdWriter(
        private val messageId: String,
        private val workerId: UUID
    ) : (MutableRealm) -> Unit {
        override fun invoke(kti: MutableRealm) {
            writeWorkerId(kti)
        }

        private fun writeWorkerId(kti: MutableRealm) {
            // Only the first chat with this messageId is touched; duplicates keep their previous
            // worker id.
            val thisChat = kti.query(ChatPageSchema::class,"messageId == $0", messageId).find().firstOrNull()
            if (thisChat != null) {
                thisChat.workerId = workerId.toString()
                Log.d("UpdateThumbnail", "Updated thumbnail for chat: $thisChat")
            } else {
                // No match leaves the database unchanged and only logs a warning under the
                // thumbnail tag.
                Log.w("UpdateThumbnail", "No chat found with messageId: $messageId")
            }
        }
    }
}

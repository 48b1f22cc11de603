package app.chat2

import android.util.Log
import io.realm.kotlin.MutableRealm
import io.realm.kotlin.Realm
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import kotlinx.coroutines.CoroutineScope

/*
---------------------------------------------------
WRITE OPERATION: UPDATE THE REALM DB
---------------------------------------------------
This is a "write" transaction. We find the chat by messageId
and then store its local url.
 */
class LocalUrlUpdate(
    private val database: Realm,
    private val messageId: String,
    private val localUrl: String
) : suspend (CoroutineScope) -> Unit {

    /**
     * The url is written unchanged; when no message matches only a warning is logged.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        database.write(LocalUrlWriter(messageId, localUrl))
    }

    // Sets the local url of the matching message
    class LocalUrlWriter(
        private val messageId: String,
        private val localUrl: String
    ) : (MutableRealm) -> Unit {
        override fun invoke(kti: MutableRealm) {
            writeLocalUrl(kti)
        }

        private fun writeLocalUrl(kti: MutableRealm) {
            // Only the first message with this messageId receives the url.
            val thisChat = kti.query(ChatPageSchema::class,"messageId == $0", messageId).find().firstOrNull()
            if (thisChat != null) {
                thisChat.localUrl = localUrl.toString()
            } else {
                Log.w("UpdateThumbnail", "No chat found with messageId: $messageId")
            }
        }

    }
}

package app.chat2

import android.util.Log
import com.google.gson.Gson
import io.realm.kotlin.MutableRealm
import io.realm.kotlin.Realm
import ir.velvania.mresalat.ui.api.dataclass.MessageRecieveReactionModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import kotlinx.coroutines.CoroutineScope

/*
---------------------------------------------------
WRITE OPERATION: UPDATE THE REALM DB
---------------------------------------------------
This is a "write" transaction. We find the chat by messageId
and then store its reactions.
 */
class ReactionUpdate(
    private val database: Realm,
    private val model: MessageRecieveReactionModel
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // This read outside the transaction skips opening a write when the message is absent; the
        // writer checks again because the row may vanish before the write starts.
        val existsingMessage = database.query(ChatPageSchema::class,"messageId == $0", model.messageId).find()
        Log.d("Reaction" , model.toString())
        if (existsingMessage.size > 0) {
            database.write(ReactionWriter(model))
        }
    }

    // Stores the reaction model as JSON, or clears it when there is no emoji list
    class ReactionWriter(
        private val model: MessageRecieveReactionModel,
    ) : (MutableRealm) -> Unit {
        override fun invoke(kti: MutableRealm) {
            writeReaction(kti)
        }

        private fun writeReaction(kti: MutableRealm) {

            val existsingMessage = kti.query(ChatPageSchema::class,"messageId == $0", model.messageId).find()
            if (existsingMessage.size > 0) {
                // The whole model is stored as JSON, not just the emoji list; a null emoji list
                // clears any stored reaction.
                existsingMessage[0].reactionMessage =  if (model.emojiList != null) Gson().toJson(model) else null
            }
        }

    }
}

/*
 * Removes every stored chat page whose messageId matches, inside a single Realm write transaction.
 * Duplicates are deleted together. When nothing matches, the transaction changes nothing and only
 * logs.
 */
package app.chat2

import io.realm.kotlin.Realm
import io.realm.kotlin.ext.query
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import timber.log.Timber

class DeleteChatJob(
    private val realm: Realm,
    private val messageId: String
) {

    suspend operator fun invoke() {
        realm.write {
            val results = this.query<ChatPageSchema>("messageId == \$0", messageId).find()
            if (results.isNotEmpty()) {
                delete(results)
                Timber.tag("DeleteChatJob").d("Deleted chat(s) with messageId: $messageId")
            } else {
                Timber.tag("DeleteChatJob").d("No chat found with messageId: $messageId")
            }
        }
    }
}

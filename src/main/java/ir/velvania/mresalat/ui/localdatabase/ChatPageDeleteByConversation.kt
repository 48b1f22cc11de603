/*
 * Deletes all ChatPageSchema message rows belonging to one conversation in a Realm write
 * transaction; no match removes nothing.
 */
package ir.velvania.mresalat.ui.localdatabase

import io.realm.kotlin.MutableRealm

class ChatPageDeleteByConversation(private val conversationId: String) :
    (MutableRealm) -> Unit {
    override fun invoke(writer: MutableRealm) {

        val dataPage = writer
            .query(
                ChatPageSchema::class,
                "conversationId == $0",
                conversationId
            )
            .find()

        writer.delete(dataPage)
    }
}

/*
 * Deletes the ChatPageSchema row or rows whose messageId matches, inside a Realm write; an unknown
 * id leaves the database unchanged.
 */
package ir.velvania.mresalat.ui.localdatabase

import io.realm.kotlin.MutableRealm

class ChatPageDeleteByMessageId(private val messageId: String) :
    (MutableRealm) -> Unit {
    override fun invoke(writer: MutableRealm) {

        val dataPage = writer
            .query(
                ChatPageSchema::class,
                "messageId == $0",
                messageId
            )
            .find()

        writer.delete(dataPage)
    }
}

/*
 * Deletes every ChatListSchema row whose targetId equals the given id, inside a Realm write
 * transaction; no match deletes nothing.
 */
package ir.velvania.mresalat.ui.localdatabase

import io.realm.kotlin.MutableRealm

class ChatListDeleteByTarget(private val targetId: String) : (MutableRealm) -> Unit {
    override fun invoke(writer: MutableRealm) {
        val dataPage = writer
            .query(
                ChatListSchema::class,
                "targetId == $0",
                targetId
            )
            .find()

        writer.delete(dataPage)
    }
}

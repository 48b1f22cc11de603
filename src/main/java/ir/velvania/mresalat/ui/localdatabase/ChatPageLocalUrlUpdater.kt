/*
 * Sets the on-device file path of one stored message, found by messageId, inside a Realm write
 * transaction.
 */
package ir.velvania.mresalat.ui.localdatabase

import io.realm.kotlin.MutableRealm

class ChatPageLocalUrlUpdater(private val messageId: String, private val localUrl: String) :
    (MutableRealm) -> Unit {
    override fun invoke(writer: MutableRealm) {

        val dataPage = writer
            .query(
                ChatPageSchema::class,
                "messageId == $0",
                messageId
            )
            .find()

        // first() throws NoSuchElementException if no message has this id, which aborts the write.
        val data = dataPage.first()
        "-----------------------------------------------------: ${data.fileType}"
        data.localUrl = localUrl
    }
}

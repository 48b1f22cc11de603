package ir.velvania.mresalat.ui.localdatabase

import af.h_2

/**
 * Sets the local file path of the message stored under this id.
 */
class ChatPageLocalUrlUpdater(private val messageId: String, private val localUrl: String) :
    (h_2) -> Unit {
    override fun invoke(writer: h_2) {

        val dataPage = writer
            .e(
                ChatPageSchema::class,
                "messageId == $0",
                messageId
            )
            .a()

        // first() throws when no row has this message id, so the message must already be stored.
        val data = dataPage.first()
        "-----------------------------------------------------: ${data.fileType}"
        data.localUrl = localUrl
    }
}

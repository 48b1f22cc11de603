package ir.velvania.mresalat.ui.localdatabase

import af.h_2

/**
 * Write transaction that removes every page row with this message id; no match removes nothing.
 */
class ChatPageDeleteByMessageId(private val messageId: String) :
    (h_2) -> Unit {
    /**
     * Write transaction that removes every page row with this message id; none matching removes
     * nothing.
     */
    override fun invoke(writer: h_2) {

        val dataPage = writer
            .e(
                ChatPageSchema::class,
                "messageId == $0",
                messageId
            )
            .a()

        writer.B(dataPage)
    }
}

package ir.velvania.mresalat.ui.localdatabase

import af.h_2

/**
 * Removes every page row of one conversation; none matching removes nothing.
 */
class ChatPageDeleteByConversation(private val conversationId: String) :
    (h_2) -> Unit {
    override fun invoke(writer: h_2) {

        val dataPage = writer
            .e(
                ChatPageSchema::class,
                "conversationId == $0",
                conversationId
            )
            .a()

        writer.B(dataPage)
    }
}

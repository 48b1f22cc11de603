package ir.velvania.mresalat.ui.localdatabase

import af.h_2

/**
 * Removes every chat-list row for this target; none matching removes nothing.
 */
class ChatListDeleteByTarget(private val targetId: String) : (h_2) -> Unit {
    override fun invoke(writer: h_2) {
        val dataPage = writer
            .e(
                ChatListSchema::class,
                "targetId == $0",
                targetId
            )
            .a()

        writer.B(dataPage)
    }
}

/*
 * Turns the activity's gotedit into a function value that forwards each ChatPageSchema it receives
 * unchanged.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema

internal class GotEditRef(private val receiver: PersonalStorageChatActivity) : (ChatPageSchema) -> Unit {

    fun gotEdit(messageItem: ChatPageSchema) {
        receiver.gotedit(messageItem)
    }

    override fun invoke(p1: ChatPageSchema) = gotEdit(p1)
}

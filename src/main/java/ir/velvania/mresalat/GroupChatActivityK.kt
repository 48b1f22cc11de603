/*
 * Adapts GroupChatActivity.gochat into a two-argument function value whose invoke forwards the
 * message and string unchanged.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema

internal class GroupChatActivityK(private val receiver: GroupChatActivity) :
    Function2<ChatPageSchema, String, Unit> {
    public fun goChat(p0: ChatPageSchema, p1: String) {
        receiver.gochat(p0, p1)
    }

    override fun invoke(p0: ChatPageSchema, p1: String) {
        goChat(p0, p1)
    }
}

/*
 * Wraps the activity's clipboard copy as a function value, so a message schema can be passed
 * wherever a callback is expected.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema

internal class CopyMessageFunction(private val activity: PvChatActivity) : (ChatPageSchema) -> Unit {
    override fun invoke(chatPageSchema: ChatPageSchema) {
        activity.copyToClibord(chatPageSchema)
    }
}

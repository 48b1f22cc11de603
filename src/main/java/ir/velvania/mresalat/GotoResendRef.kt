/*
 * Callback that forwards the chosen chat-page item to the activity's gotoresend method.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema

class GotoResendRef(private val activity: GroupChatActivity) : Function1<ChatPageSchema, Unit> {

    override fun invoke(position: ChatPageSchema) {
        activity.gotoresend(position)
    }
}

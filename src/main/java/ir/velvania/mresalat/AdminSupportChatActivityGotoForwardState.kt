/*
 * Adapts the activity's gotoForwardState into a one-argument function, handing each received
 * ChatPageSchema through unchanged.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema

internal class AdminSupportChatActivityGotoForwardState(
    private val activity: AdminSupportChatActivity,
) : Function1<ChatPageSchema, Unit> {
    override operator fun invoke(it: ChatPageSchema) {
        activity.gotoForwardState(it)
    }
}

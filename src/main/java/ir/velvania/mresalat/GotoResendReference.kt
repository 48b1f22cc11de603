/*
 * Forwards a ChatPageSchema callback to gotoresend on the receiver, which is cast to
 * PersonalStorageChatActivity on each call.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema

internal class GotoResendReference(private val receiver: Any) : (ChatPageSchema) -> Unit {
    override fun invoke(p1: ChatPageSchema) {
        resend(p1)
    }

    fun resend(p0: ChatPageSchema){
        (receiver as PersonalStorageChatActivity).gotoresend(p0)
    }
}

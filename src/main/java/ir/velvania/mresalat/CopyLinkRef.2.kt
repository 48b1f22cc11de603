/*
 * Exposes the activity's copyToClibordLink as a function value taking a ChatPageSchema, and
 * forwards each call to the activity.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema

internal class CopyLinkRef(private val receiver: PersonalStorageChatActivity) : (ChatPageSchema) -> Unit {

    fun copyLink(pageData: ChatPageSchema) {
        receiver.copyToClibordLink(pageData)
    }

    override fun invoke(p1: ChatPageSchema) = copyLink(p1)
}

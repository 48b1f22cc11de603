/*
 * Turns the activity's copyToClibordLink into a callback that takes one ChatPageSchema and
 * forwards it straight to the activity.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema

internal class CopyLinkRef(private val activity: PvChatActivity) : (ChatPageSchema) -> Unit {

    override fun invoke(p0: ChatPageSchema) {
        copyLink(p0)
    }
    private fun copyLink(p0: ChatPageSchema){
        activity.copyToClibordLink(p0)
    }
}

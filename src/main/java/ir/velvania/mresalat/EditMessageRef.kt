/*
 * Exposes the activity's gotedit as a one-argument callback, forwarding each ChatPageSchema it
 * receives to the activity without changing it.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema

internal class EditMessageRef(private val  activity: PvChatActivity) : (ChatPageSchema) -> Unit {
    override fun invoke(p0: ChatPageSchema) {
        editMessage(p0)
    }

    private fun editMessage(p0: ChatPageSchema) {
        activity.gotedit(p0)
    }

}

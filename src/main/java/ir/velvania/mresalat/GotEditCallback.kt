/*
 * Adapts the activity's gotedit method into a function taking a ChatPageSchema.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema

class GotEditCallback(private val activity: AdminSupportChatActivity) : (ChatPageSchema) -> Unit {
    override fun invoke(p0: ChatPageSchema) {
        activity.gotedit(p0)
    }
}

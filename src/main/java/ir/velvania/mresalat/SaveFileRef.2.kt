/*
 * Exposes the activity's saveFileInPhone as a one-argument callback, forwarding the ChatPageSchema
 * it receives without changing it.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema

internal class SaveFileRef(private val activity: PvChatActivity) : (ChatPageSchema) -> Unit {

    override fun invoke(p0: ChatPageSchema) {
        saveFile(p0)
    }

    private fun saveFile(p0: ChatPageSchema) {
        activity.saveFileInPhone(p0)
    }
}

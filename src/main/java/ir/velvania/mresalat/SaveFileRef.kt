/*
 * A function value bound to one activity; each call hands its ChatPageSchema to that activity's
 * saveFileInPhone and returns nothing.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema

internal class SaveFileRef(private val receiver: PersonalStorageChatActivity) : (ChatPageSchema) -> Unit {

    fun saveFile(pageData: ChatPageSchema) {
        receiver.saveFileInPhone(pageData)
    }

    override fun invoke(p1: ChatPageSchema) = saveFile(p1)
}

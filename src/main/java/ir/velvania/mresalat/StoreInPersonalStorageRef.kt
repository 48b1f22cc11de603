/*
 * Binds an activity's storeInPersonalStorage to a function value; the invoke override routes
 * through storeInPersonalStorage2, which only forwards the argument.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema

internal class StoreInPersonalStorageRef(private val receiver: PersonalStorageChatActivity) : (ChatPageSchema) -> Unit {

    fun storeInPersonalStorage2(pageData: ChatPageSchema) {
        receiver.storeInPersonalStorage(pageData)
    }

    override fun invoke(p1: ChatPageSchema) = storeInPersonalStorage2(p1)
}

/*
 * Hands a message row to the activity's storeInPersonalStorage, exposing that call as a
 * one-argument function value for callbacks.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema

class StoreInPersonalStorageAction(private val activity: PvChatActivity) :
    (ChatPageSchema) -> Unit {
    override fun invoke(p1: ChatPageSchema) {
        return storeInPersonalStorage3(p1)
    }

    fun storeInPersonalStorage3(p1: ChatPageSchema) {
        activity.storeInPersonalStorage(p1)
    }
}

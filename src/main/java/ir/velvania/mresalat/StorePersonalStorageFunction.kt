/*
 * Turns the activity's storeInPersonalStorage into a one-argument callback, so a ChatPageSchema
 * can be handed over as a function value.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema

class StorePersonalStorageFunction(private val activity: AdminSupportChatActivity) : (ChatPageSchema) -> Unit {
    override fun invoke(p0: ChatPageSchema) {
        invokeStorePersonalStorage(p0)
    }

    fun invokeStorePersonalStorage(p0: ChatPageSchema) {
        activity.storeInPersonalStorage(p0)
    }
}

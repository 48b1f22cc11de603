/*
 * Runs as a Realm write block that changes the conversation and blocked flag of the block-list
 * record stored for a user.
 */
package ir.velvania.mresalat.ui.localdatabase

import io.realm.kotlin.MutableRealm

class BlockStateUpdater(private val userId: String, private val conversationId: String, val blocked: Boolean)
   : (MutableRealm) -> Unit  {
      override fun invoke(write: MutableRealm) {
         val findResult = write.query(BlockListSchema::class, "userId == $0", userId).find()
         // Only the first match is changed, and with no match nothing is created.
         if (findResult.size > 0) {
            findResult[0].conversationId = conversationId
            findResult[0].isBlocked = blocked
         }
 }
}

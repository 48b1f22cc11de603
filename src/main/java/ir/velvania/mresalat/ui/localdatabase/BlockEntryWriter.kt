/*
 * Builds a block-list record for a user and conversation and saves it when run as a Realm
 * write-transaction block.
 */
package ir.velvania.mresalat.ui.localdatabase

import io.realm.kotlin.MutableRealm
import io.realm.kotlin.UpdatePolicy

class BlockEntryWriter(private val userId: String, private val conversationId: String, val blocked: Boolean)
   : (MutableRealm) -> Unit{
   override fun invoke(write: MutableRealm) {
      val new = BlockListSchema().apply {
         this.userId = this@BlockEntryWriter.userId
         this.conversationId = this@BlockEntryWriter.conversationId
         this.isBlocked = this@BlockEntryWriter.blocked
      }
      // Any exception from the write is caught and its text discarded, so the caller never learns
      // of a failure.
      try {
         write.copyToRealm(new, UpdatePolicy.ALL)
      } catch (exc: Exception) {
         exc.toString()
      }
   }
}

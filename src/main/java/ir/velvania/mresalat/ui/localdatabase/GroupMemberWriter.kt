/*
 * Saves a conversation's group member count into its last-seen and member-count record when run as
 * a Realm write-transaction block.
 */
package ir.velvania.mresalat.ui.localdatabase

import io.realm.kotlin.MutableRealm
import io.realm.kotlin.UpdatePolicy

class GroupMemberWriter(private val conversationId: String, val groupMemberNumber : String)
   : (MutableRealm) -> Unit {
   override fun invoke(write: MutableRealm) {
      val new = LastSeenAndMemberCountSchema().apply {
         this.conversationId = this@GroupMemberWriter.conversationId
         this.groupMemberNumber = this@GroupMemberWriter.groupMemberNumber
      }
      // Exceptions are caught and dropped, so a failed write goes unreported.
      try {
         write.copyToRealm(new, UpdatePolicy.ALL)
      } catch (exc: Exception) {
         exc.toString()
      }
   }
}

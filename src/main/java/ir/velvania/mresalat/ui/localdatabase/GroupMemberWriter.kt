package ir.velvania.mresalat.ui.localdatabase

import af.h_2
import af.m_2

class GroupMemberWriter(private val conversationId: String, val groupMemberNumber : String)
   : (h_2) -> Unit {
   override fun invoke(write: h_2) {
      val new = LastSeenAndMemberCountSchema().apply {
         this.conversationId = this@GroupMemberWriter.conversationId
         this.groupMemberNumber = this@GroupMemberWriter.groupMemberNumber
      }
      try {
         // Failures are swallowed. Only conversationId and groupMemberNumber are set on the new
         // record.
         write.A(new, m_2.ALL)
      } catch (exc: Exception) {
         exc.toString()
      }
   }
}

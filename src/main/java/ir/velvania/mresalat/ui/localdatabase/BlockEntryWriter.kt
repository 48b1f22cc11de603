package ir.velvania.mresalat.ui.localdatabase

import af.h_2
import af.m_2

class BlockEntryWriter(private val userId: String, private val conversationId: String, val blocked: Boolean)
   : (h_2) -> Unit{
   override fun invoke(write: h_2) {
      val new = BlockListSchema().apply {
         this.userId = this@BlockEntryWriter.userId
         this.conversationId = this@BlockEntryWriter.conversationId
         this.blocked = this@BlockEntryWriter.blocked
      }
      try {
         // Failures are swallowed. BlockStateUpdater changes an existing entry, while this writes
         // a new one.
         write.A(new, m_2.ALL)
      } catch (exc: Exception) {
         exc.toString()
      }
   }
}

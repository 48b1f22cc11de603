package ir.velvania.mresalat.ui.localdatabase

import af.h_2

class BlockStateUpdater(private val userId: String, private val conversationId: String, val blocked: Boolean)
   : (h_2) -> Unit  {
      override fun invoke(write: h_2) {
         // Only the first record matching userId is changed. When none matches, nothing is
         // written.
         val findResult = write.e(BlockListSchema::class, "userId == $0", userId).a()
         if (findResult.size > 0) {
            findResult[0].conversationId = conversationId
            findResult[0].blocked = blocked
         }
 }
}

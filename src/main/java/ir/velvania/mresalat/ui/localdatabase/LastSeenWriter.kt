package ir.velvania.mresalat.ui.localdatabase

import af.h_2
import af.m_2
import ir.velvania.mresalat.ui.api.dataclass.TimeDateModel

internal class LastSeenWriter(private val conversationId: String, val model: TimeDateModel)
   : Function1<h_2, Unit> {
   override fun invoke(write: h_2) {
      // Only last-seen fields are set here. groupMemberNumber is set by a separate writer.
      val new = LastSeenAndMemberCountSchema().apply {
         this.conversationId = this@LastSeenWriter.conversationId
         opponentLastSeenYear = model.year
         opponentLastSeenMonth = model.month
         opponentLastSeenDay = model.day
         opponentLastSeenHour = model.hour
         opponentLastSeenMinuts = model.minute
         opponentLastSeenSecond = model.second
      }
      try {
         // m_2.ALL is passed with the new record. Any exception is caught and its text dropped, so
         // a failed write is silent.
         write.A(new, m_2.ALL)
      } catch (exc: Exception) {
         exc.toString()
      }
   }
}

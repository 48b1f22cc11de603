package ir.velvania.mresalat.ui.localdatabase

import io.realm.kotlin.MutableRealm
import io.realm.kotlin.UpdatePolicy
import ir.velvania.mresalat.ui.api.dataclass.TimeDateModel

internal class LastSeenWriter(private val conversationId: String, val model: TimeDateModel)
   : Function1<MutableRealm, Unit> {
   override fun invoke(write: MutableRealm) {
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
         // UpdatePolicy.ALL is passed with the new record. Any exception is caught and its text dropped, so
         // a failed write is silent.
         write.copyToRealm(new, UpdatePolicy.ALL)
      } catch (exc: Exception) {
         exc.toString()
      }
   }
}

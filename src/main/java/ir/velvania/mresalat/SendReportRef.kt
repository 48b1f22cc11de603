/*
 * Passes five boolean choices and a reason string, in the same order, to the activity's
 * onBottomSheetReport handler.
 */
package ir.velvania.mresalat

class SendReportRef(
    val receiver: PersonalStorageChatActivity
) : Function6<Boolean, Boolean, Boolean, Boolean, Boolean, String, Unit> {
    fun sendReport(
        v1: Boolean,
        v2: Boolean,
        v3: Boolean,
        v4: Boolean,
        v5: Boolean,
        reason: String
    ) {
        receiver.onBottomSheetReport(v1, v2, v3, v4, v5, reason)
    }

    override fun invoke(
        v1: Boolean, v2: Boolean, v3: Boolean, v4: Boolean, v5: Boolean, reason: String
    ) {
        sendReport(v1, v2, v3, v4, v5, reason)
    }
}

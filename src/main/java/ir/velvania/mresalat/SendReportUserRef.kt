/*
 * Passes five boolean choices and a reason string, in the same order, to the activity's
 * reportUserFromSheet handler.
 */
package ir.velvania.mresalat

class SendReportUserRef(
    val receiver: PersonalStorageChatActivity
) : Function6<Boolean, Boolean, Boolean, Boolean, Boolean, String, Unit> {
    fun sendReportUser(
        v1: Boolean,
        v2: Boolean,
        v3: Boolean,
        v4: Boolean,
        v5: Boolean,
        reason: String
    ) {
        receiver.reportUserFromSheet(v1, v2, v3, v4, v5, reason)
    }

    override fun invoke(
        v1: Boolean, v2: Boolean, v3: Boolean, v4: Boolean, v5: Boolean, reason: String
    ) {
        sendReportUser(v1, v2, v3, v4, v5, reason)
    }
}

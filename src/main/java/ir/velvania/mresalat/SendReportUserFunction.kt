/*
 * Forwards five Boolean flags and a string, in the same positions, to the activity's
 * sendreportUser, so callers can keep it as a function value.
 */
package ir.velvania.mresalat

class SendReportUserFunction(private val activity: AdminSupportChatActivity) : (Boolean, Boolean, Boolean, Boolean, Boolean, String) -> Unit {
    override fun invoke(p0: Boolean, p1: Boolean, p2: Boolean, p3: Boolean, p4: Boolean, p5: String) {
        invokeSendReportUser(p0, p1, p2, p3, p4, p5)
    }

    fun invokeSendReportUser(p0: Boolean, p1: Boolean, p2: Boolean, p3: Boolean, p4: Boolean, p5: String) {
        activity.sendreportUser(p0, p1, p2, p3, p4, p5)
    }
}

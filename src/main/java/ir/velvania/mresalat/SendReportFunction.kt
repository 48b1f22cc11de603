/*
 * Forwards five Boolean flags and a string, in the same order, to the activity's sendreport, so
 * callers can hold it as a plain function value.
 */
package ir.velvania.mresalat

class SendReportFunction(private val activity: AdminSupportChatActivity) : (Boolean, Boolean, Boolean, Boolean, Boolean, String) -> Unit {
    override fun invoke(p0: Boolean, p1: Boolean, p2: Boolean, p3: Boolean, p4: Boolean, p5: String) {
        invokeSendReport(p0, p1, p2, p3, p4, p5)
    }

    fun invokeSendReport(p0: Boolean, p1: Boolean, p2: Boolean, p3: Boolean, p4: Boolean, p5: String) {
        activity.sendreport(p0, p1, p2, p3, p4, p5)
    }
}

/*
 * Exposes the activity's sendreportUser as a six-argument function value, forwarding the five
 * Booleans and the String in their original order.
 */
package ir.velvania.mresalat

internal class SendReportUserRef(private val activity: PvChatActivity) : (Boolean,Boolean,Boolean,Boolean,Boolean,String) -> Unit {
    override fun invoke(p1: Boolean, p2: Boolean, p3: Boolean, p4: Boolean, p5: Boolean, p6: String) {
        sendReportUser(p1, p2, p3, p4, p5, p6)
    }

    private fun sendReportUser(
        p1: Boolean,
        p2: Boolean,
        p3: Boolean,
        p4: Boolean,
        p5: Boolean,
        p6: String
    ) {
        activity.sendreportUser(p1, p2, p3, p4, p5, p6)
    }

}

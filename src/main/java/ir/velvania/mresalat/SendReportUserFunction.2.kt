/*
 * Function reference object that lets GroupInformationActivity.sendreportUser be passed around as
 * a six-argument function.
 */
package ir.velvania.mresalat

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.functions.Function6

/**
 * The arity 6 and the signature string, five booleans then a String returning void, must match
 * sendreportUser.
 */
private class SendReportUserFunction(receiver: Any?) : FunctionReferenceImpl(
    6,
    receiver,
    GroupInformationActivity::class.java,
    "sendreportUser",
    "sendreportUser(ZZZZZLjava/lang/String;)V",
    0
), Function6<Boolean, Boolean, Boolean, Boolean, Boolean, String, kotlin.Unit> {

    override fun invoke(p1: Boolean, p2: Boolean, p3: Boolean, p4: Boolean, p5: Boolean, p6: String) {
        sendReport(p1, p2, p3, p4, p5, p6)
    }

    /**
     * The cast throws if the bound receiver is not a GroupInformationActivity.
     */
    fun sendReport(first: Boolean, second: Boolean, third: Boolean, fourth: Boolean, fifth: Boolean, sixth: String) {
    (this.receiver as ir.velvania.mresalat.GroupInformationActivity).sendreportUser(first, second, third, fourth, fifth, sixth)
    }
}

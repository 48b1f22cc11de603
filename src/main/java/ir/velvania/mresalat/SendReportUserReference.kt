/*
 * Binds GroupChatActivity.sendreportUser to one activity as a six-argument callback taking five
 * Booleans and a String, all forwarded in order.
 */
package ir.velvania.mresalat

import kotlin.jvm.internal.FunctionReference

private class SendReportUserReference(receiver: GroupChatActivity) : FunctionReference(6, receiver, GroupChatActivity::class.java, "sendreportUser", "sendreportUser(ZZZZZLjava/lang/String;)V", 0), (Boolean, Boolean, Boolean, Boolean, Boolean, String) -> Any? {
    override fun invoke(p1: Boolean, p2: Boolean, p3: Boolean, p4: Boolean, p5: Boolean, p6: String) = (receiver as GroupChatActivity).sendreportUser(p1, p2, p3, p4, p5, p6)
}

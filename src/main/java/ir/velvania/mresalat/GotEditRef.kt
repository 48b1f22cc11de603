/*
 * Wraps a GroupChatActivity as a one-argument function value that sends each ChatPageSchema item
 * to the activity's gotedit.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class GotEditRef(
    private val activity: GroupChatActivity,
) : FunctionReferenceImpl(
    1,
    activity,
    ir.velvania.mresalat.GroupChatActivity::class.java,
    "gotedit",
    "gotedit(Lir/velvania/mresalat/ui/localdatabase/ChatPageSchema;)V",
    0
), Function1<ChatPageSchema, Unit> {
    override fun invoke(p1: ChatPageSchema) {
        gotedit2(p1)
    }

    fun gotedit2(p1: ChatPageSchema) {
        activity.gotedit(p1)
    }
}

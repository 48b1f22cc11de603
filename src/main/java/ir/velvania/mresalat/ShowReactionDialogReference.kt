/*
 * Wraps GroupChatActivity.showReactionDialog as a four-argument function value bound to the given
 * activity, forwarding the two ints, the list and the id string unchanged.
 */
package ir.velvania.mresalat

import kotlin.jvm.internal.FunctionReference

private class ShowReactionDialogReference(receiver: GroupChatActivity) : FunctionReference(4, receiver, GroupChatActivity::class.java, "showReactionDialog", "showReactionDialog(IILjava/util/List;Ljava/lang/String;)V", 0), (Int, Int, List<Any>, String) -> Any? {
    override fun invoke(x: Int, y: Int, page: List<Any>, id: String) { showReactionDialogCallback(x, y, page, id) }
    fun showReactionDialogCallback(x: Int, y: Int, page: List<Any>, id: String) { (receiver as GroupChatActivity).showReactionDialog(x, y, page, id) }
}

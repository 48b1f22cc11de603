/*
 * Wraps the activity's scroll-to-reply as a two-argument function taking a list position and the
 * reply message id.
 */
package ir.velvania.mresalat

class ScrollToReplyReference(
  private val activity: AdminSupportChatActivity,
) : Function2<Int, String, Unit> {
  override fun invoke(p1: Int, p2: String) {
    scrollToReply2(p1, p2)
  }

  fun scrollToReply2(position: Int, replyMessageId: String) {
    activity.scrollToReply(position, replyMessageId)
  }
}

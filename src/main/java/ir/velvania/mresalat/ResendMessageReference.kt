/*
 * Wraps the activity's resend action as a one-argument function, so it can be passed wherever a
 * ChatPageSchema handler is expected.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema

class ResendMessageReference(
  private val activity: AdminSupportChatActivity,
) : Function1<ChatPageSchema, Unit> {
  override fun invoke(p1: ChatPageSchema) {
    resendMessage(p1)
  }

  fun resendMessage(chatPage: ChatPageSchema) {
    activity.gotoresend(chatPage)
  }
}

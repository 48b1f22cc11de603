/*
 * Wraps the activity's message deletion as a one-argument function, so it can be passed wherever a
 * ChatPageSchema handler is expected.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema

class DeleteMessageReference(
  private val activity: AdminSupportChatActivity,
) : Function1<ChatPageSchema, Unit> {
  override fun invoke(p1: ChatPageSchema) {
    deleteMessage(p1)
  }

  fun deleteMessage(chatPage: ChatPageSchema) {
    activity.deleteMesage(chatPage)
  }
}

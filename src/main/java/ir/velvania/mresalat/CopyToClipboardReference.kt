/*
 * Wraps the activity's clipboard copy as a one-argument function, so it can be passed wherever a
 * ChatPageSchema handler is expected.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema

class CopyToClipboardReference(
  private val activity: AdminSupportChatActivity,
) : Function1<ChatPageSchema, Unit> {
  override fun invoke(p1: ChatPageSchema) {
    copyToClipboard(p1)
  }

  fun copyToClipboard(chatPage: ChatPageSchema) {
    activity.copyToClibord(chatPage)
  }
}

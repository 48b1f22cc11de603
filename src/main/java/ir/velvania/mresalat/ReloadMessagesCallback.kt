/*
 * After a deletion, reloads the conversation's newest messages from ChatRepository into the
 * activity's adapter, then posts a notice popup. Both branches reload the same way. p1 only picks
 * which helper shows the notice, and both helpers show the same popup. When the reload returns
 * nothing, the conversation entry is removed locally.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import ir.velvania.mresalat.ui.utils.AppUtils
import app.chat2.ChatRepository

class ReloadMessagesCallback(
  private val activity: AdminSupportChatActivity,
) : Function1<Boolean, Unit> {
  override fun invoke(p1: Boolean) {
    
    if (p1) {
      
      // The limit matches the number of rows now shown, so the reloaded list keeps its length. For
      // example, 37 rows shown gives a limit of 37. An empty list falls back to 100.
      val mlimit =
        if (activity.adapter2.currentList.size > 0)
          activity.adapter2.currentList.size
        else
          100
      
      val messages = ChatRepository
        .getPagedMessagesDesc(activity.conversationId, activity.userId, false, -1, 0, mlimit);
      
      
      val mlist : MutableList<ChatPageSchema> = messages.toMutableList()
      // An empty result means no messages are left, so the conversation itself is dropped.
      if(mlist.size == 0){
        ChatPageViewModel2().removeConversation(activity.conversationId)
      }
      activity.adapter2.updateList(mlist)
      // Posting to the decor view runs the popup after the current UI work, so it appears once the
      // list has been updated.
      activity.window.decorView.post { showDeletedNotice(activity) }
      
    } else {
      val mlimit =
        if (activity.adapter2.currentList.size > 0)
          activity.adapter2.currentList.size
        else
          100
      
      val messages = ChatRepository
        .getPagedMessagesDesc(activity.conversationId, activity.userId, false, -1, 0, mlimit);
      
      
      val mlist : MutableList<ChatPageSchema> = messages.toMutableList()
      if(mlist.size == 0){
        ChatPageViewModel2().removeConversation(activity.conversationId)
      }
      
      activity.adapter2.updateList(mlist)
      // Same steps as the branch above. Only the notice helper differs.
      activity.window.decorView.post { showDeletedNoticeDelayed(activity) }
      
    }
  }
  
  private fun showDeletedNotice(activity: AdminSupportChatActivity) {
    AppUtils.showPopupMessage(
      activity,
      DrawableIds.noticeIcon,
      "اعلان",
      "موارد انتخاب شده حذف شدند"
    )
  }
  
  private fun showDeletedNoticeDelayed(activity: AdminSupportChatActivity) {
    AppUtils.showPopupMessage(
      activity,
      DrawableIds.noticeIcon,
      "اعلان",
      "موارد انتخاب شده حذف شدند"
    )
  }
}

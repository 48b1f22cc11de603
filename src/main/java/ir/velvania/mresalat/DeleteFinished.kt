/*
 * Runs once a message deletion finishes: it plays the activity's sound, reloads the conversation's
 * messages from ChatRepository and pushes them into the adapter. If the newest shown message was
 * among the selected ids, it writes the newest reloaded row as the conversation's page entry. If
 * nothing remains, it removes the conversation. A popup is queued last.
 */
package ir.velvania.mresalat

import app.chat2.ChatRepository
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import ir.velvania.mresalat.ui.utils.AppUtils
import app.chat3.OutgoingStatus

class DeleteFinished(private val selectedIds: List<String>
, private val activity: PvChatActivity) : (List<String>) -> Unit {
    override fun invoke(finishedIds: List<String>) {
        selectedIds.toString()

        val soundManager = activity.soundManager
        soundManager.play()
        val adapter = activity.adapter2

       // The reload asks for as many rows as are now shown, so 37 visible rows request 37; an
       // empty list falls back to 100.
       val size =  if (adapter.currentList.size>0){
            adapter.currentList.size
        }else{
            100
        }
        val loadLocalDataBase =
            ChatRepository.getPagedMessagesDesc(
                activity.conversationId,
                activity.userId, false, -1, 0, size
            ).toMutableList()


        val myMessages =
            adapter.currentList.filter { it.messageState != OutgoingStatus.WAIT.toString() }
        val lastAdaperMsg = myMessages.maxByOrNull { it.sortTime }
        if (lastAdaperMsg != null){
            selectedIds.forEach { itt->
                if(itt == lastAdaperMsg.messageId.toString()){
                    //force update last message
                    val newLastLocalDbMsg = loadLocalDataBase.maxByOrNull { it.sortTime }
                    if (newLastLocalDbMsg != null){
                        ChatPageViewModel2().insertChatPage(activity.conversationId,newLastLocalDbMsg)
                    }

                }
            }
        }
        // An empty reload means no messages remain, so the conversation entry is dropped.
        if (loadLocalDataBase.size==0){
            ChatPageViewModel2().removeConversation(activity.conversationId)
        }


        adapter.updateMessages(loadLocalDataBase)


        // Posting to the decor view runs the popup after the work already queued on the UI thread.
        activity.window.decorView.post {
            showItemsDeletedNotice(activity)
        }
    }

    private fun showItemsDeletedNotice(activity: PvChatActivity) {
        AppUtils.showPopupMessage(
            activity = activity,
            iconRes = R.drawable.b0,
            title = "اعلان",
            message = "موارد انتخاب شده حذف شدند"
        )
    }
}

/*
 * Plays a sound, reloads the newest page of messages for the conversation, and shows a popup. If
 * the adapter's newest non-waiting message is among the ids given at construction, it also stores
 * the newest reloaded row as the conversation's chat-page entry.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import ir.velvania.mresalat.ui.utils.AppUtils
import app.chat3.OutgoingStatus as MessageState
import app.chat2.ChatRepository as MessageRepository

class FinishedIdsHandler(private val activity: GroupChatActivity, private val ids: List<String>) : Function1<List<String>, Unit> {

    override fun invoke(finishedIds: List<String>) {

        activity.soundManager.play()

        // Fetches as many rows as the adapter now shows, so the list keeps its length, for example
        // 20 shown gives 20 fetched; an empty adapter falls back to 100.
        val size1 = if(activity.adapter2.currentList.size>0){activity.adapter2.currentList.size} else 100
        val result = MessageRepository.getPagedMessagesDesc(
                activity.conversationId,
                activity.userId_2,
                false,
                -1,
                0,
                size1
            ).toMutableList()
        // Newest shown message by sortTime, skipping rows still in WAIT state; null when every row
        // waits or the list is empty.
        val latest = activity.adapter2.currentList
            .filter { it.messageState != MessageState.WAIT.toString() }
            .maxByOrNull { it.sortTime }
        if (latest != null) {
            for (j in ids){
                if (j == latest.messageId.toString()) {
                    val maxItem =
                        result.maxByOrNull { it.sortTime }
                    if (maxItem!= null) ChatPageViewModel2().insertChatPage(
                        activity.conversationId,
                        maxItem
                    )
                }
            }
        }
        // With no rows left, the conversation itself is removed.
        if(result.size == 0){ ChatPageViewModel2().removeConversation(activity.conversationId)}
        activity.adapter2.updateList(result)

        activity.window.decorView.post {
            AppUtils.showPopupMessage(
                activity,
                R.drawable.b0,
                "اعلان",
                "موارد انتخاب شده حذف شدند"
            )
        }
    }
}

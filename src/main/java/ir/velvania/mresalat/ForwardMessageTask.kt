/*
 * Forwards messages through the messenger API and, on an HTTP 200 reply, brings the admin support
 * chat screen in line with the result. After a successful reply it clears the selection, posts a
 * forward update event, saves each returned message and its conversation locally, and reloads the
 * open conversation. The activity passed in is read and changed throughout.
 */
package ir.velvania.mresalat

import android.widget.Toast
import api.service.MessengerApi
import app.chat2.ChatRepository
import app.chat2.ChatStore
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import ir.velvania.mresalat.ui.api.postgetmodel.ForwardMessagePostModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageLiveDataModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import ir.velvania.mresalat.ui.localdatabase.MessageSchemas
import java.io.IOException

class ForwardMessageTask(
    private val apiCall: MessengerApi,
    private val token: String,
    private val model: ForwardMessagePostModel,
    private val activity: AdminSupportChatActivity
) {

    suspend fun runSuspending() {
        try {
            val auth = "Bearer $token"
            val result = apiCall.forwardMessage(auth, model)
            // A null or non-200 response ends the task before anything on screen or in local
            // storage changes.
            if (result == null) return
            if (result.code() != 200) return
            if (activity.chatMessageManageNumber != null) {
                activity.clearSelectedItems(activity.selectedList)
            }
            val fdata = FileData("", "", "", "", "")
            val msgUpdate = ChatPageLiveDataModel(
                "0",
                "0",
                "UPDATE_MESSAGE_FORWARD", 0,
                "", "", "not", fdata
            )
            MessageSchemas.postUpdate(msgUpdate)

            // Checked before the loop; true when the conversation open on screen is one of the
            // forward targets.
            val isTarget = model.opponentIds.contains(activity.conversationId)
            val respBody = result.body()
            if (respBody != null) {
                for (msg in respBody) {
                    val conv = msg.conversation
                    ChatRepository.saveContent(conv)

                    val chatVM = ChatPageViewModel2()
                    chatVM.saveSentMessage(
                        msg.conversation, msg,
                        msg.conversation.title ?: "نام", true
                    )
                    // A message with no createdAt is still saved but skips the sort-time update.
                    val tsInstant = msg.createdAt ?: continue
                    ChatStore.updateSortTime(msg.conversationId, tsInstant)
                }
            }

            if (isTarget) {
                activity.loadConversationPage(
                    activity.conversationId,
                    0,
                    100
                )
            }

            val tmstp = System.currentTimeMillis()
            activity.getChatRepository().lastSyncTime = tmstp.toString()
            if (activity.forwardMessageList != null) {
                activity.forwardMessageList.clear()
            }

            Toast.makeText(activity, "پیام باز ارسال شد", Toast.LENGTH_LONG).show()

            // Runs on every success, so when isTarget holds the open conversation is loaded twice.
            activity.loadConversationPage(
                activity.conversationId,
                activity.currentPageNumber,
                100,
                true
            )

        } catch (e: IOException) {
            // Only IOException is caught, and it is dropped, ending the task with no toast or
            // reload.
            e.toString()
        }
    }
}

/*
 * Handles the end of a message deletion by calling play() on the activity's upload helper and
 * reloading the conversation from ChatRepository. It then pushes the fresh list to the chat
 * adapter and shows a popup notice. The reload size follows what is currently shown, and an empty
 * result also removes the conversation. The finishedIds argument is not read.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import ir.velvania.mresalat.ui.utils.AppUtils
import app.chat2.ChatRepository

class DeletedMessagesCallback(
    val activity: PersonalStorageChatActivity
) : Function1<List<*>, Unit> {
    fun showDeletedNotice(this0: PersonalStorageChatActivity) {
        AppUtils.showPopupMessage(
            this0,
            Drawables.noticeIcon,
            "\u0627\u0639\u0644\u0627\u0646",
            "\u0645\u0648\u0627\u0631\u062f \u0627\u0646\u062a\u062e\u0627\u0628 \u0634\u062f\u0647 \u062d\u0630\u0641 \u0634\u062f\u0646\u062f"
        )
    }

    fun invoke2(finishedIds: List<*>) {
        val success = PersonalStorageChatActivity.getUploadHelper(activity)
        success.play()
        // reload as many messages as are shown now, or a first page of 100
        val totalCount = if (PersonalStorageChatActivity.getChatAdapter(activity)
                .getCurrentList()
                .size > 0
        ) {
            PersonalStorageChatActivity.getChatAdapter(activity).getCurrentList().size
        } else {
            100
        }
        // The repository is queried before the adapter is updated, so the adapter receives the
        // post-deletion state rather than the stale list.
        val existing = ChatRepository.getPagedMessagesDesc(
            activity.conversationId,
            activity.userId_2,
            false,
            -1,
            0,
            totalCount
        )
        val updated = existing.toMutableList()
        // no messages left: drop the conversation itself
        if (updated.size == 0) {
            ChatPageViewModel2().removeConversation(activity.conversationId)
        }
        val adapter = PersonalStorageChatActivity.getChatAdapter(activity)
        adapter.updateMessages(updated)
        // The notice is posted to the decor view, so it runs on the UI thread after the adapter
        // update has been queued.
        activity.getWindow().getDecorView().post {
            showDeletedNotice(activity)
        }
    }

    override fun invoke(finishedIds: List<*>) {
        invoke2(finishedIds)
    }
}

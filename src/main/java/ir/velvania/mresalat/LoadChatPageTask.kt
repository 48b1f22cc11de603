/*
 * Fetches one page of up to 100 messages for a conversation and feeds it into local storage and
 * the admin support chat screen. On the non-reload path it also records blocking, page count, send
 * permission and member count, sets the footer and header, and decides whether to advance the
 * activity's currentPageNumber. On the reload path it stores the new messages and, 300 ms later on
 * the UI thread, rebuilds the adapter list from the local repository.
 */
package ir.velvania.mresalat

import android.os.Handler
import android.view.View
import api.service.MessengerApi
import app.chat2.ChatRepository
import ir.velvania.mresalat.ui.api.dataclass.ContentChatPage
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import ir.velvania.mresalat.ui.utils.AppUtils

class LoadChatPageTask(
    private val apiCall: MessengerApi,
    private val authPrefix: String,
    private val authToken: String,
    private val conversationId: String,
    private val pageNumber: Int,
    private val reloadRequested: Boolean?,
    private val activity: AdminSupportChatActivity
) {

    suspend fun runSuspending() {
        try {
            // authPrefix is joined directly to the token, so it must carry any scheme and trailing
            // space itself.
            val auth = "$authPrefix$authToken"
            val result = apiCall.getMessages(auth, conversationId, pageNumber, 100,
                null, null)
            if (result == null) return
            if (result.code() != 200) return
            // Only an explicit false takes this branch; true and null both take the reload branch
            // below.
            if (reloadRequested == false) {
                val blocked = result.body()!!.blocked

                activity.storageHelperExtractList.joinConversation(conversationId, activity.targetId, blocked)

                activity.totalPages = result.body()!!.messages.totalPages

                activity.totalPages.toString()

                activity.canSendMessage = result.body()!!.conversation.canSendMessage

                // Footers are switched only when sending is allowed; otherwise they keep their
                // current visibility.
                if (activity.canSendMessage) {

                    activity.included_footer_mute.visibility = View.GONE

                    activity.included_footer.visibility = View.VISIBLE

                    activity.included_footer_Join.visibility = View.GONE

                }
                val memberCount = result.body()!!.memberCount

                // SUPPORT and BROADCAST show fixed labels; any other target type shows the member
                // count with a suffix.
                if (activity.targetType == "SUPPORT") {

                    activity.last_seen_chat.text = "مشاور"

                } else if (activity.targetType == "BROADCAST") {

                    activity.last_seen_chat.text = "اطلاع رسانی"

                } else {

                    activity.last_seen_chat.text = "${memberCount.toString()}عضو"

                }

                var chatPageViewModel = ChatPageViewModel2()

                chatPageViewModel.updateGroupMemberNumber(conversationId, memberCount.toString())

                activity.groupMemberNumber = memberCount

                val messageList: List<ContentChatPage>? = result.body()?.messages?.content

                messageList.toString()

                if (messageList != null) {

                    activity.storageHelperExtractList.forwardContents(
                        messageList,
                        activity.getDatabaseOf(),
                        activity.getChatDatabase(),
                        blocked
                    )

                }
                // Only page 0 saves the conversation, and only when the page holds messages.
                if (pageNumber == 0) {
                    AppUtils.updateUnreadCount(false, activity.targetType)

                    if (messageList!!.size > 0) {
                        chatPageViewModel.saveConversation(
                            result.body()?.conversation!!, true
                        )
                    }
                }
                AppUtils.updateUnreadCount(false, activity.targetType.toString())

                activity.blocked = blocked
                // Advancing is only considered while a server page exists after currentPageNumber.
                if (activity.currentPageNumber + 1 < activity.totalPages) {
                    // Only a non-empty data2 is refreshed from the chat database; an empty one
                    // stays empty, giving nextPageForRetrieval 1.
                    if (activity.data2.isEmpty()) {
                        activity.data2.size.toString()
                    } else {
                        activity.data2 =
                            activity.getChatDatabase().findChatPages(
                                conversationId
                            ).toMutableList()

                    }
                    // Pages already stored locally, 100 messages per page
                    val nextPageForRetrieval = activity.data2.size / 100 + 1
                    val actualPage = activity.data2.size / 100
                    val x = nextPageForRetrieval.toString()
                    val actualPageTag = actualPage.toString()
                    val y = nextPageForRetrieval
                    // With 250 stored messages nextPageForRetrieval is 3, so with totalPages 3 the
                    // task returns without advancing; with no stored messages the return is
                    // skipped and the page advances.
                    if (y >= activity.totalPages) {
                        if (activity.data2.size != 0) return

                    }
                    activity.currentPageNumber += 1
                    activity.currentPageNumber.toString()

                }

            } else {
                val blocked = result.body()!!.blocked

                val newMessageList = result.body()?.messages?.content
                newMessageList.toString()
                if (newMessageList != null) {

                    activity.storageHelperExtractList.forwardContents(
                        newMessageList,
                        activity.getDatabaseOf(),
                        activity.getChatDatabase(),
                        blocked
                    )
                }
                // Handler() binds to the calling thread's looper; after 300 ms the refresh is
                // handed to the UI thread.
                Handler().postDelayed({
                    postRefreshOnUi(conversationId)
                }, 300)
            }
        } catch (e: Exception) {
            // Any exception, such as a null body hitting a !! read, is dropped and ends the task.
            e.toString()

        }
    }

    private fun postRefreshOnUi(conversationId: String) {
        activity.runOnUiThread { refreshAdapterList(conversationId) }
    }

    /**
     * Rebuilds the adapter list from the repository's newest messages, asking for 251 when 250 are
     * shown and 100 when 80 are.
     */
    private fun refreshAdapterList(conversationId: String) {
        // Reload at least one page, or everything currently shown plus one
        val pageSize = if (activity.adapter2.currentList.size > 100) {
            activity.adapter2.currentList.size + 1
        } else {
            100
        }
        val latestPage = ChatRepository.getPagedMessagesDesc(
            conversationId,
            "",
            false,
            -1,
            0,
            pageSize
        ).toMutableList()
        // Drop duplicate messages by id
        val seen = HashSet<String?>()
        val deduped = ArrayList<ir.velvania.mresalat.ui.localdatabase.ChatPageSchema>()
        for (item in latestPage) {
            // HashSet.add returns false for an id already seen, so the first item per id is kept
            // in query order; items with a null id count as one id.
            if (seen.add(item.messageId)) {
                deduped.add(item)
            }
        }
        val processedList = deduped.toMutableList()
        activity.adapter2.updateList(processedList.toList())
        activity.shouldScrollToEnd = true
        activity.postDelayedInit()
    }
}

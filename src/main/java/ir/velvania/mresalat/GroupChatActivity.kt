package ir.velvania.mresalat

import android.view.View

import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat

import api.service.MessengerApi
import ir.velvania.mresalat.ui.api.postgetmodel.PostReportModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import ir.velvania.mresalat.ui.utils.AppUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import app.chat3.Audience
import app.chat2.ChatRepository

class GroupChatActivity {

    private class ChatUpdateTasks {
        class ShowFooterTask(private val activity: GroupChatActivity) {
            suspend fun run(scope: CoroutineScope) {
                // The footers change only when sending is allowed; otherwise they are left as they
                // are.
                if (activity.canSendMessage) {
                    activity.included_footer_mute.visibility = View.GONE
                    activity.included_footer.visibility = View.VISIBLE
                    activity.included_footer_Join.visibility = View.GONE
                }
            }
        }

        class MemberCountTask(private val activity: GroupChatActivity, private val it: Int) {
            suspend fun run(scope: CoroutineScope) {
                // Support and broadcast chats show a fixed label instead of a member count; a
                // count of zero shows a single space.
                if (activity.targetType == "SUPPORT") {
                    activity.last_seen_chat.text = "\u0645\u0634\u0627\u0648\u0631\u0647"
                } else if (activity.targetType == "BROADCAST") {
                    activity.last_seen_chat.text = "\u0627\u0637\u0644\u0627\u0639 \u0631\u0633\u0627\u0646\u06cc"
                } else if (it.toString() == "0") {
                    activity.last_seen_chat.text = " "
                } else {
                    activity.last_seen_chat.text = it.toString() + "\u0639\u0636\u0648"
                }
            }
        }

        class RefreshChatTask(private val activity: GroupChatActivity) {
            suspend fun run(scope: CoroutineScope) {
                activity.refreshChat()
            }
        }

        class ReloadMessagesTask(private val activity: GroupChatActivity, private val globalTargetId: String) {
            suspend fun run(scope: CoroutineScope) {
                // Waits 300 ms before loading, so the reload runs after the preceding change has
                // had time to settle.
                delay(300)
                var limit = 100
                // Rounds the window up to the next whole hundred above the current count, so a
                // reload never shows fewer rows than are already shown: 0 rows gives 100, 99 gives
                // 100, 100 gives 200, 250 gives 300.
                if (activity.adapter2.currentList.size > 0) limit = 100 * (activity.adapter2.currentList.size / 100 + 1)

                // Duplicate message ids are dropped, keeping the first occurrence; the result is
                // reversed before display, so the adapter gets the opposite order from the
                // repository.
                val messages = ChatRepository.loadMessages(globalTargetId, "", false, -1, 0, limit).toMutableList()
                    .distinctBy { it.messageId }.toMutableList()

                activity.adapter2.submitMessages(messages.reversed())
                activity.shouldScrollToEnd = true
                activity.scrollToEndIfNeeded()
            }
        }

        class ReloadUserMessagesTask(private val shouldReload: Boolean?, private val activity: GroupChatActivity, private val globalTargetId: String) {
            suspend fun run(scope: CoroutineScope) {
                // Does nothing unless a reload was asked for explicitly; null counts as no. The
                // isInitialized check keeps this from touching the adapter before it is created.
                if (shouldReload == true && activity::adapter2.isInitialized) {
                    var limit = 100
                    if (activity.adapter2.currentList.size > 0) limit = 100 * (activity.adapter2.currentList.size / 100 + 1)

                    // Asks for one more row than the rounded window, for example 101 when 50 rows
                    // are shown.
                    val messages = ChatRepository.loadMessages(globalTargetId, activity.userId, false, -1, 0, limit + 1).toMutableList()
                    // Submits null first so the list is cleared before the new messages arrive,
                    // rather than being diffed against the old ones.
                    activity.adapter2.submitMessages(null)
                    activity.adapter2.submitMessages(messages)
                }
            }
        }
    }

    private class ReportGroupTask(private val report: MessengerApi, private val globalTargetId: String, private val static_string_StatusRead: String, private val reportModel: PostReportModel, private val activity: GroupChatActivity) {
        suspend fun run(scope: CoroutineScope) {
            try {
                // The report id is the target id with the status string appended.
                val result = report.reportPost(globalTargetId + static_string_StatusRead, reportModel)
                if (result != null) {
                    when (result.code()) {
                        // The popup is posted to the window's decor view, so it runs on the UI
                        // thread; other status codes and exceptions give no feedback.
                        200 -> activity.window.decorView.post { showReportedToast(activity) }
                        202 -> {}
                        500 -> {}
                        400 -> {}
                        401 -> {}
                    }
                }
            } catch (e: Exception) {
                e.toString()
            }
        }

        private fun showReportedToast(activity: GroupChatActivity) {
            AppUtils.showPopupMessage(activity, R.drawable.notification_icon, "\u0627\u0639\u0644\u0627\u0646", "\u06af\u0631\u0648\u0647 \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u06af\u0632\u0627\u0631\u0634 \u0634\u062f")
        }
    }

    private class ResendAction(private val activity: GroupChatActivity) : (ChatPageSchema) -> Unit {
        override fun invoke(it: ChatPageSchema) {
            activity.gotoresend(it)
        }
    }

    private class EditAction(private val activity: GroupChatActivity) : (ChatPageSchema) -> Unit {
        override fun invoke(it: ChatPageSchema) {
            activity.gotedit(it)
        }
    }

    class KeyboardInsetsCallback : WindowInsetsAnimationCompat.Callback(0) {
        override fun onProgress(insets: WindowInsetsCompat, runningAnimations: MutableList<WindowInsetsAnimationCompat>): WindowInsetsCompat {
            val insetBottom = insets.getInsets(WindowInsetsCompat.Type.a()).bottom
            val barInsets: Insets = insets.getInsets(WindowInsetsCompat.Type.e())
            val barBottom = barInsets.bottom
            return insets
        }
    }

    private class DeleteForMeAction(private val it: MutableList<ChatPageSchema>, private val activity: GroupChatActivity) : (Boolean) -> Unit {
        override fun invoke(confirmed: Boolean) {
            try {
                val waitMessages: MutableList<String> = mutableListOf()
                var i = 0
                for (item in it) {
                    i++
                    // Unsent messages are only removed locally
                    if (item.messageState.toString() == "WAIT") {
                        activity.deleteMessage(item.messageId.toString(), "SIMPLEDELETE", item, Audience.FOR_ME)
                    } else {
                        waitMessages.add(item.messageId.toString())
                    }
                    // The cleanup runs once, on the last item, after every item has been sorted.
                    // An empty list never reaches it, so the selection and headers stay as they
                    // were.
                    if (i == it.size) {
                        // Only the ids collected here, which are messages not in the WAIT state,
                        // go to the batch delete; WAIT messages were already handled one by one
                        // above.
                        activity.deleteMessages(Audience.FOR_ME, waitMessages)
                        activity.adapter2.tracker?.e()
                        activity.selectedList.clear()
                        activity.chatMessageManageNumber.text = "0"
                        activity.messageManageFooter.visibility = View.GONE
                        // The main footer comes back only when sending is allowed, which keeps the
                        // send area hidden for members who cannot post.
                        if (activity.canSendMessage) activity.messageMainFooter.visibility = View.VISIBLE
                        activity.messageManageHeader.visibility = View.GONE
                        activity.messageMainHeader.visibility = View.VISIBLE
                    }
                }
            } catch (e: Exception) {
                e.toString()
            }
        }
    }
}

/*
 * Reads a page of messages for the open conversation, removes repeated message ids and stores the
 * newest message's date as the conversation's time, then hands the list to the display step on the
 * main thread. Date fields the newest message leaves null are filled from the current Persian
 * calendar date and time.
 */
package ir.velvania.mresalat

import calendar.PersianCalendar
import ir.velvania.mresalat.ui.api.dataclass.TimeDateModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import app.chat2.ChatRepositoryImpl

suspend fun loadMessagesCoroutine(
    activity: PvChatActivity
) {
    if (activity.shareMessageTempId?.isNotEmpty() == true) {
        activity.shareMessageTempId = ""
        // A pending share id is cleared and the read waits one second before it starts.
        delay(1000)
    }
    // The page size grows with what is already shown: with 20 items in the adapter and 5 unread it
    // asks for 25; with 15 or fewer items it asks for 100.
    val messages =
        ChatRepositoryImpl.getPagedMessagesDesc(activity.conversationId, activity.userId,false,-1,0, if (activity.adapter2.currentList.size > 15) activity.adapter2.currentList.size + activity.unreadCount else 100)
            .toMutableList()
    // Only the first message with each messageId is kept, in the repository's order.
    val list = messages
            .distinctBy { it.messageId }
            .toMutableList()

    // The newest message is taken from the list before duplicates are removed
    messages.maxByOrNull { it.sortTime }?.let { top ->
        val calender = PersianCalendar()
        // These current values are used only where the newest message has no value of its own.
        val createdYear = calender.shYear.toString()
        val createdMonth = calender.shMonth.toString()
        val createdDay = calender.shDay.toString()
        val createdHour = calender.hour.toString()
        val createdMinute = calender.minute.toString()
        val createdSecond = calender.second.toString()

        ChatRepositoryImpl.updateConversationTime(
            activity.conversationId,
            TimeDateModel(
                top.createdYear?.toString() ?: createdYear,
                top.createdMonth?.toString() ?: createdMonth,
                top.createdDay?.toString() ?: createdDay,
                top.createdHour?.toString() ?: createdHour,
                top.createdMinuts?.toString() ?: createdMinute,
                top.createdSecond?.toString() ?: createdSecond,
            )
        )
    }
    activity.unreadCount.toString()
    withContext(Dispatchers.Main) {
        showMessagesCoroutine(activity,list)
    }
}

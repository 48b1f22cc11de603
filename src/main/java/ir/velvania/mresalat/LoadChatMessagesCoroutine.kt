/*
 * Refreshes the support chat screen from the local message cache. It reads up to 400 of the
 * conversation's cached messages, drops duplicate ids, stamps the conversation with the newest
 * message's creation time, and hands the list to the adapter on the main thread. A pending share
 * id is cleared first, with a one-second pause. The page count is stored, and the load worker
 * restarts when more pages exist.
 */
package ir.velvania.mresalat

import app.chat2.ChatRepository
import ir.velvania.mresalat.ui.api.dataclass.MainChatPageDataModel
import ir.velvania.mresalat.ui.api.dataclass.TimeDateModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import calendar.PersianCalendar

suspend fun loadChatMessagesCoroutine(
    activity: AdminSupportChatActivity,
    model: MainChatPageDataModel
) {

    val workKey = activity.shareMessageTempId
    if(!workKey.isNullOrEmpty())
    {
        activity.shareMessageTempId = ""
        // The id is cleared before the pause, so a later call finds it empty and reads the cache
        // without waiting.
        delay(1000L)
    }

    val pagedMessages = ChatRepository.repository.getPagedMessagesDesc(
        activity.conversationId, activity.userId, false,
        -1, 0, 400
    ).toMutableList()
    val workList = pagedMessages.distinctBy { it.messageId }.toMutableList()
    val chatHasMessage = workList.reversed()

    // Newest cached message by sort time
    val newestMessage = pagedMessages.maxByOrNull { it.sortTime }
    // Any missing part of the newest message's creation time falls back to the matching field of
    // the current Persian calendar date and time.
    val pc = PersianCalendar()
    val defYear = pc.shYear.toString()
    val defMonth = pc.shMonth.toString()
    val defDay = pc.shDay.toString()
    val defHour = pc.hour.toString()
    val defMinute = pc.minute.toString()
    val defSecond = pc.second.toString()

    // SET LAST VIEW TIME FROM THE NEWEST MESSAGE, FALLING BACK TO NOW
    if (newestMessage != null) {
        ChatRepository.repository.updateConversationTime(
            activity.conversationId, TimeDateModel(
                year = newestMessage.createdYear ?: defYear,
                month = newestMessage.createdMonth ?: defMonth,
                day = newestMessage.createdDay ?: defDay,
                hour = newestMessage.createdHour ?: defHour,
                minute = newestMessage.createdMinuts ?: defMinute,
                second = newestMessage.createdSecond ?: defSecond
            )
        )
    }



    // CHECK HOW MANY ITEMS ARE CURRENTLY IN ADAPTER
    val currentAdapterList = activity.adapter2.currentList
    currentAdapterList.size.toString()
    currentAdapterList.size.toString()

    // TRACK POSITION BEFORE UPDATE
    val firstVisibleBefore = currentAdapterList.firstOrNull()?.messageId
    val firstItemTextBefore = currentAdapterList.firstOrNull()?.text
    var indexInCached = 0

    if (firstVisibleBefore != null) {
        indexInCached = chatHasMessage.indexOfFirst { it.messageId == firstVisibleBefore }
        indexInCached.toString()
        chatHasMessage.size.toString()


        val warId = workList.size
        indexInCached = warId - indexInCached - 1
    }

    indexInCached.toString()

    // UPDATE ADAPTER
    withContext(Dispatchers.Main) {
        activity.adapter2.updateList(workList)
        activity.postDelayedInit()
    }

    activity.totalPages = model.messages.totalPages

    // The worker starts only when hasNext is exactly true, so a null hasNext is treated like
    // false.
    if(model.hasNext==true) activity.startLoadChatDataWorker()


}

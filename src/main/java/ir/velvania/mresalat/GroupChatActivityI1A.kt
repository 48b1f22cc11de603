/*
 * Reloads the newest page of a group conversation from the local repository, keeps the first row
 * seen for each message id, and stamps the conversation with the creation time of the latest
 * message. It then runs two steps on Dispatchers.Main in a fixed order: the message list goes to
 * GroupChatActivityI1AA, then the server model goes to GroupChatActivityI1AB. The repository calls
 * run on whatever dispatcher the caller's scope uses. When the model reports more pages, the next
 * page is requested.
 */
package ir.velvania.mresalat

import app.chat2.ChatRepository
import ir.velvania.mresalat.ui.api.dataclass.MainChatPageDataModel
import ir.velvania.mresalat.ui.api.dataclass.TimeDateModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import calendar.PersianCalendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal class GroupChatActivityI1A(
    private val activity: GroupChatActivity,
    private val model: MainChatPageDataModel
) {

    suspend operator fun CoroutineScope.invoke() {


        // The temp id is cleared before the one-second wait, so a second call made during that
        // wait finds it empty and skips the delay.
        if (!activity.shareMessageTempId.isNullOrEmpty()) {
            activity.shareMessageTempId = ""
            delay(1000)
        }
        // The last argument is the row limit, as in GroupChatActivityJ1A, so at most 100 rows come
        // back.
        val messages = ChatRepository.getPagedMessagesDesc(
            activity.conversationId,
            activity.userId,
            false,
            -1,
            0,
            100
        )
        val listResult: MutableList<ChatPageSchema> = mutableListOf()
        val messageIds = HashSet<String?>()

        for (message in messages) {
            // HashSet.add returns false for an id already seen, so only the first row per id
            // survives, in repository order; all null ids share one key, so only the first null-id
            // row is kept.
            if (messageIds.add(message.messageId)) {
                listResult.add(message)
            }
        }

        val finalMessageList = listResult.toList()

        // On an empty result this is null and the conversation time is left untouched.
        val latestMessage = messages.maxByOrNull { it.sortTime }

        val persianDate = PersianCalendar()

        var year = persianDate.shYear.toString()
        var month = persianDate.shMonth.toString()
        var day = persianDate.shDay.toString()

        val hour = persianDate.hour.toString()
        val minute = persianDate.minute.toString()
        val second = persianDate.second.toString()
        latestMessage?.let {

            // missing fields fall back to the current date
            year = it.createdYear?.toString() ?: year
            month = it.createdMonth?.toString() ?: month
            day = it.createdDay?.toString() ?: day
            // Each field falls back on its own, so a row with createdHour null and createdMinuts 5
            // stores the current hour with minute 5.
            val hour = it.createdHour?.toString() ?: hour
            val minute = it.createdMinuts?.toString() ?: minute
            val second = it.createdSecond?.toString() ?: second
            ChatRepository.updateConversationTime(
                conversationId = activity.conversationId,
                timeDateModel = TimeDateModel(
                    year = year,
                    month = month,
                    day = day,
                    hour = hour,
                    minute = minute,
                    second = second
                )
            )

        }

        val prevList = activity.adapter2.getCurrentList()


        withContext(Dispatchers.Main) {

            GroupChatActivityI1AA(activity, finalMessageList)()

        }


        // A separate withContext means GroupChatActivityI1AB starts only after
        // GroupChatActivityI1AA has returned.
        withContext(context = Dispatchers.Main) {
            GroupChatActivityI1AB(activity, model)()
        }

        activity.totalPages = model.messages.totalPages
        // A null hasNext counts as false, so no further page is loaded.
        if (model.hasNext == true) {
            activity.loadNextPage()

        }


    }
}

/*
 * Each page of getNewMessagesFromTimestamp goes to ChatPageViewModel2.syncChatPageList on the IO
 * dispatcher. Paging stops at the last page or when a body is missing. One CONVERSATION_UPDATE
 * event is posted afterwards, and only when at least one message was stored.
 */
package ir.velvania.mresalat.ui.utils

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import api.service.ApiClient
import api.service.MessengerApi
import app.chat3.TokenKeys
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import ir.velvania.mresalat.ui.api.postgetmodel.NewMessagesFromTimeStampPstModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageLiveDataModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import ir.velvania.mresalat.ui.localdatabase.MessageSchemas
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Catch-up when the app comes back to the foreground: the messages that arrived since
 * `lastTimeStomp` (epoch milliseconds stored when the app went to the background) are fetched page
 * by page and stored, then the chat lists are told to refresh.
 */
class LoadTimeStompChatDataWorker(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        // With no input the timestamp "0" is sent.
        val lastTimeStomp = inputData.getString("lastTimeStomp") ?: "0"
        val accessToken = AppPreferences.get<String>(TokenKeys.accessToken)
        // A token equal to "0" is taken as signed out, and the work ends as success so that
        // WorkManager does not run it again.
        if (accessToken == "0") return Result.success()
        val token = "Bearer $accessToken"
        val apiService = ApiClient.getInstance().create(MessengerApi::class.java)
        val store = ChatPageViewModel2()
        return try {
            var page = 0
            var stored = 0
            while (true) {
                // Pages hold 100 messages and are numbered from 0.
                val response = withContext(Dispatchers.IO) {
                    apiService.getNewMessagesFromTimestamp(token, page, 100, NewMessagesFromTimeStampPstModel(lastTimeStomp))
                }
                if (!response.isSuccessful) {
                    AppUtils.handleAuthResponse(response.code(), applicationContext)
                    // 401 ends the work for good after the auth handling; any other error status
                    // asks WorkManager to retry later with its backoff.
                    return if (response.code() == 401) Result.failure() else Result.retry()
                }
                // A missing body stops paging but keeps what was already stored and still counts
                // as success.
                val messages = response.body()?.messages ?: break
                if (messages.content.isNotEmpty()) {
                    // Each page is handed over in the reverse of the order the server sent it.
                    withContext(Dispatchers.IO) { store.syncChatPageList(messages.content.reversed().toMutableList(), false) }
                    stored += messages.content.size
                }
                // Example: totalPages 3 fetches pages 0, 1 and 2 and stops when page+1 reaches 3.
                // totalPages 0 stops after page 0.
                if (messages.last || page + 1 >= messages.totalPages) break
                page++
            }
            if (stored > 0) {
                // An event with CONVERSATION_UPDATE and placeholder values in its other fields;
                // the listeners react to the type.
                MessageSchemas.post(ChatPageLiveDataModel("0", "0", "CONVERSATION_UPDATE", 0, "0", "0", "not", FileData("", "", "", "", "")))
            }
            Result.success()
        } catch (e: Exception) {
            // Pages stored before the exception stay stored, and the retry fetches again from the
            // same timestamp.
            Result.retry()
        }
    }
}

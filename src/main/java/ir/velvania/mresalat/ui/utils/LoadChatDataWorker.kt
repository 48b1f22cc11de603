/*
 * Downloads one conversation's message history in a background WorkManager job, 100 messages per
 * request, storing each page through ChatRepository and fetching each message's media. The
 * conversation id and starting page come from the input data, and the bearer token comes from
 * AppPreferences. Once the server reports no further page, the job requests page 0 once more with
 * the firstMessage flag, stores that as new messages, and succeeds. An unsuccessful response asks
 * WorkManager to retry, and an exception inside the try block fails the job.
 */
package ir.velvania.mresalat.ui.utils

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.chat3.TokenKeys
import app.chat2.ChatRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import api.service.ApiClient
import api.service.MessengerApi

class LoadChatDataWorker(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        val conversationId = inputData.getString("conversationId").toString()
        var page = inputData.getInt("page", 0)
        var totalPages = inputData.getInt("totalPages", 0)

        val accessToken = AppPreferences.preferences.getString(TokenKeys.accessToken, "0") as String
        val token = "Bearer $accessToken"

        val apiService = ApiClient.getInstance().create(MessengerApi::class.java)
        return try {
            // Only the second value, the image download preference, is passed on to each media
            // download.
            val (downloadPreference, downloadPreferenceImages) = AppUtils.getDownloadPreferencePair(applicationContext)

            var hasNext = true
            // The page limit is fixed; the total reported by the server is not used
            totalPages = 17
            // Starting from page 0 with the cap of 17, this covers at most 18 pages, or 1800
            // messages.
            while (page <= totalPages && hasNext) {
                val chatPageResponse = withContext(Dispatchers.IO) {
                    apiService.getMessages(token, conversationId, page, 100)
                }

                if (chatPageResponse.isSuccessful) {
                    val content = chatPageResponse.body()?.messages?.content ?: emptyList()
                    chatPageResponse.body()?.messages?.totalPages

                    if (content.isNotEmpty()) {
                        withContext(Dispatchers.IO) {
                            ChatRepository.saveChatPages(content)
                            content.forEach {
                                ChatRepository.downloadChatMessage(applicationContext, it, downloadPreferenceImages)
                            }
                        }
                    }

                    // A missing body or hasNext flag counts as the last page.
                    hasNext = chatPageResponse.body()?.hasNext == true
                    page++

                    // No further pages: fetch the newest messages once and finish
                    if (hasNext.not()) {
                        val newPageResponse = withContext(Dispatchers.IO) {
                            apiService.getMessages(token, conversationId, 0, 100, firstMessage = true)
                        }
                        if (newPageResponse.isSuccessful) {
                            val newContent = newPageResponse.body()?.messages?.content ?: emptyList()
                            if (newContent.isNotEmpty()) {
                                withContext(Dispatchers.IO) {
                                    ChatRepository.saveChatPages(newContent, newMessages = true)
                                    newContent.forEach {
                                        ChatRepository.downloadChatMessage(applicationContext, it, downloadPreferenceImages)
                                    }
                                }
                            }
                        } else {
                            // A retry reruns doWork with the same input data, so paging starts
                            // again from the input page and pages already saved are requested
                            // again.
                            return Result.retry()
                        }
                        return Result.success()
                    }
                } else {
                    return Result.retry()
                }
            }
            // Reached only when the page cap is passed while the server still reports more pages,
            // so the newest-messages request is skipped.
            Result.success()
        } catch (e: Exception) {
            Result.failure()
        }
    }
}

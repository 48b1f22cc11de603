/*
 * Decides whether a chat message's attachment should be fetched automatically and, if so, queues a
 * DownloadWorker through WorkManager. It looks up the stored chat by messageId and skips message
 * types that carry no downloadable file. It also skips when the saved local file still exists, and
 * otherwise parses the page's extra JSON for file metadata. The user's DownloadPreference gates
 * each media type and caps the file size, and a message that passes gets one unique work request
 * keyed by its messageId. Failures are logged and swallowed, so invoke never throws to its caller.
 */
package app.chat2

import android.annotation.SuppressLint
import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.workDataOf
import app.chat3.ApiConfig
import app.chat3.MessageType
import com.google.gson.Gson
import ir.velvania.mresalat.services.DownloadWorker
import ir.velvania.mresalat.ui.api.dataclass.ContentChatPage
import ir.velvania.mresalat.ui.api.postgetmodel.ExtraDataSend
import ir.velvania.mresalat.ui.models.DownloadPreference
import timber.log.Timber
import java.io.File

/**
 * expedited is nullable: only true asks for expedited execution, while false and null both enqueue
 * regular work.
 */
class AutoDownloadJob(

    private val page: ContentChatPage,
    private val preference: DownloadPreference,
    private val expedited: Boolean?,
    private val context: Context,

    ) {
    @SuppressLint("SuspiciousIndentation", "ServiceCast")
    suspend operator fun invoke() {
        try {
            val chat = ChatRepositoryImpl.findChatPageByMessageId(page.messageId)
            val localUrl = chat?.localUrl
            // Types are compared as strings. A null chat yields "null", which matches none of
            // these, so it gets past this check but reaches the else branch below and never
            // downloads.
            if (chat?.messageType.toString() != MessageType.TEXT.toString()&&
                chat?.messageType.toString() != MessageType.SYSTEM.toString()
                &&
                chat?.messageType.toString() != MessageType.LOCATION.toString()
                &&
                chat?.messageType.toString() != MessageType.ALBUM.toString()
            )
            {

                // A stored path whose file has been deleted falls through to a fresh download, and
                // a null or empty path proceeds the same way.
                if (!localUrl.isNullOrEmpty()) {
                    if (File(localUrl).exists()) {
                        Timber.tag("AutoDownloadWorker").d("Local file exists, skipping download for messageId: ${page.messageId}")
                        return // Exit if local file exists
                    }
                    Timber.tag("AutoDownloadWorker").d("Local URL found but file missing, proceeding to download for messageId: ${page.messageId}")
                }

                // Gson throws on malformed JSON and that exception lands in the catch below; the
                // parsed object is serialized again into the work data later.
                val jsonObject = Gson().fromJson(page.extra, ExtraDataSend::class.java)
                val data =  jsonObject.fileData
                Timber.d("----------------------------------: ${data?.fileExtension}")
                Timber.d("Local file exists, skipping download for messageId: ${page.messageType}")

                Timber.d("Local file exists, skipping download for messageId: ${data?.fileSize}")
                Timber.d("Local file exists, skipping download for messageId: ${page.attachment?.url}")
                Timber.d("Local file exists, skipping download for messageId: ${preference.maxValue* 1024}")
                Timber.d("----------------------------------------: ${preference.voice}")
                Timber.d("----------------------------------------: ${preference.video}")
                Timber.d("----------------------------------------: ${preference.iVideo}")
                Timber.d("----------------------------------------: ${preference.file}")
                Timber.d("----------------------------------------: ${preference.image}")

                if (data != null && page.attachment != null && !page.attachment!!.url.isNullOrEmpty()) {

                    // A non-numeric size becomes 0, which satisfies any size cap; a null fileSize
                    // throws and ends in the catch block.
                    val fileSize = data.fileSize!!.toIntOrNull() ?: 0
                    Timber.d("Local file exists, skipping download for messageId: $fileSize")
                    Timber.d("-----------------------------------------------------: ${chat?.messageType}")
                    Timber.d("-----------------------------------------------------: ${preference}")
                    // Each downloadable type needs its own preference flag plus a size within
                    // maxValue * 1024 * 1024. For example, maxValue 5 gives a 5242880 limit, so a
                    // size of 6000000 is rejected and 5000000 is accepted. Any other type yields
                    // false.
                    val bool = when (chat?.messageType.toString()) {
                        MessageType.IMAGE.toString() -> {
                            preference.image && fileSize <= (preference.maxValue * 1024 * 1024)
                        }

                        MessageType.VIDEO.toString() -> {
                            preference.video && fileSize <= (preference.maxValue * 1024 * 1024)
                        }

                        MessageType.I_VOICE.toString() -> {
                            preference.voice && fileSize <= (preference.maxValue * 1024 * 1024)
                        }

                        MessageType.FILE.toString() -> {
                            preference.file && fileSize <= (preference.maxValue * 1024 * 1024)
                        }

                        MessageType.I_VIDEO.toString() -> {
                            preference.iVideo && fileSize <= (preference.maxValue * 1024 * 1024)
                        }

                        else -> {
                            false
                        }
                    }
                    Timber.d("-----------------------------------------------------: $bool")

                    if (bool) {
                        if (page.attachment.url.isNullOrEmpty()) return
                        // Prepare work data
                        val work = workDataOf(
                            "url" to ApiConfig.DOWNLOAD_URL + page.attachment.url,
                            "tepmId" to page.messageId,
                            "index" to "0",
                            "conversationOrUserId" to page.conversationId,
                            "extenstion" to (data.fileExtension ?: ""),
                            "extra" to Gson().toJson(jsonObject),
                            "downloadType" to "autoDownload",
                            "attachmentId" to page.attachment.id
                        )



                        // With RUN_AS_NON_EXPEDITED_WORK_REQUEST, once the expedited quota is used
                        // up the request runs as ordinary work instead of failing to enqueue.
                        val downloadRequest = OneTimeWorkRequestBuilder<DownloadWorker>()
                            .setInputData(work).apply {
                                if (expedited == true) {
                                    setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                                }
                            }
                            .build()

                        // Unique work named by messageId with REPLACE cancels any pending or
                        // running download for the same message and starts this one, so repeated
                        // triggers do not pile up.
                        WorkManager.getInstance(context).beginUniqueWork(
                            page.messageId.toString(),
                            ExistingWorkPolicy.REPLACE,
                            downloadRequest
                        ).enqueue()
                    }
                }



            }

        } catch (e: Exception) {
            // Catches JSON, null-assertion and WorkManager errors alike; nothing is rethrown.
            Timber.d("-----------------------------------------------------: $e")
            Timber.e(e.toString())
            Timber.tag("AutoDownloadWorker").e("Error: ${e.message}")

        }

    }
}

/*
 * Runs a multi-file upload as one WorkManager chain: enqueueUploads builds a
 * GramMultipleUploadFile request per path, runs them in parallel, then runs a FinalWorker with the
 * shared operation inputs, and publishes a starting event through MessageSchemas for the send
 * type. observeUploads watches every upload, publishes an UploadProgress percent on each success
 * from a count kept in SharedPreferences, and collects failed paths. Once every watched request
 * has finished, retryFailedUploads enqueues the failed paths again with the inputs saved in
 * uploadInputs, chained to a new FinalWorker built from finalInputData. enqueueUploads must run
 * first, since it fills the maps that observation and retry read.
 */
package ir.velvania.mresalat.ui.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.gson.Gson
import java.util.UUID
import ir.velvania.mresalat.services.FinalWorker
import ir.velvania.mresalat.services.GramMultipleUploadFile
import ir.velvania.mresalat.ui.api.dataclass.Attachment
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import ir.velvania.mresalat.ui.localdatabase.MessageSchemas
import ir.velvania.mresalat.ui.localdatabase.ChatPageLiveDataModel

class FileUploadBatch(
    context: Context,
    operationId: String,
    filePaths: List<String>,
    typeOfSend: String,
    postCaption: String,
    albumDataList: List<Attachment>? = null,
    fileDataList: List<FileData>? = null,
    conversationId: String? = "",
    privacy: String? = ""
) {
    /**
     * Payload of the UploadProgress events; all eight of its fields are empty strings.
     */
    val fileData = FileData("", "", "", "", "", "", "", "")
    var myContext: Context = context
    var myFilePaths: List<String> = filePaths
    var myOperationId: String = operationId
    var myTypeOfSend: String = typeOfSend
    var myPostCaption: String = postCaption
    var myfileDataAlnumList: List<FileData>? = fileDataList
    var myalbumDataList: List<Attachment>? = albumDataList
    var myConversationId: String? = conversationId
    var myPrivacy: String? = privacy
    /**
     * First-attempt input of each upload, keyed by file path so a retry sends the same keys; a
     * path listed twice keeps the data of its last index.
     */
    private val uploadInputs = mutableMapOf<String, Data>()
    /**
     * Request id to the path it was built for, so a failed request whose output has no file_path
     * can still be named.
     */
    private val requestPaths = mutableMapOf<UUID, String>()
    /**
     * Inputs of the FinalWorker, kept so a retry can chain an equal final step; null until
     * enqueueUploads runs.
     */
    private var finalInputData: Data? = null

    private fun loadBatchFiles(batchId: String): List<String> {
        // Retrieve files for the given batchId from SharedPreferences
        val sharedPrefs = myContext.getSharedPreferences("upload_data", Context.MODE_PRIVATE)
        // Reads the set stored under "batch_" plus the id in the upload_data preferences; no saved
        // set gives an empty list, and set order isn't kept.
        return sharedPrefs.getStringSet("batch_$batchId", emptySet())?.toList() ?: emptyList()
    }

    /**
     * The retry list and finished-id set are local to this call and shared by all its observers,
     * so completion and retries are judged over these requests only; batchSize is the progress
     * denominator.
     */
    fun observeUploads(
        context: Context,
        uploadRequests: List<OneTimeWorkRequest>,
        myOperationId: String,
        batchSize: Int
    ) {
        val workManager = WorkManager.getInstance(context)
        val retryWorkRequest = mutableListOf<String>() // To store failed uploads for retry
        val finishedRequests = mutableSetOf<UUID>()

        // Observe each upload request
        uploadRequests.forEach { workRequest ->
            workManager.getWorkInfoByIdLiveData(workRequest.id).observeForever {

                it?.let { workInfo ->
                    when (workInfo.state) {
                        WorkInfo.State.SUCCEEDED -> {
                            // Fetch batch files and calculate progress
                            val failedLinks = loadBatchFiles(myOperationId)
                            // The set's size counts files done: batchSize 4 and a set of 3 gives 3
                            // / 4 * 100 = 75. A set larger than batchSize publishes nothing; with
                            // batchSize 0 only an empty set passes, and 0f / 0 is NaN, which toInt
                            // turns into 0.
                            if (failedLinks.size < batchSize + 1) {
                                val uploadedPanels = failedLinks.size
                                val uploadProgress =
                                    ((uploadedPanels.toFloat() / batchSize) * 100).toInt()

                                // A null conversation id goes through toString and is sent as the
                                // text "null".
                                MessageSchemas.publish(
                                    ChatPageLiveDataModel(
                                        myOperationId.toString(),
                                        myConversationId.toString(),
                                        "UploadProgress",
                                        uploadProgress,
                                        "",
                                        myOperationId.toString(),
                                        "not",
                                        fileData
                                    )
                                )
                            }
                            println("File uploaded successfully: ${workRequest.id}")
                        }

                        WorkInfo.State.FAILED -> {
                            // The worker writes file_path only on success, so a failed request
                            // is found by the path it was built with.
                            val failedFilePath =
                                workInfo.outputData.getString("file_path")
                                    ?: requestPaths[workRequest.id] ?: "Unknown"
                            println("File upload failed: $failedFilePath")
                            // Add failed file to retry list if not already added
                            if (!retryWorkRequest.contains(failedFilePath)) {
                                retryWorkRequest.add(failedFilePath)
                            }
                        }

                        WorkInfo.State.RUNNING -> {
                            println("Uploading file: ${workRequest.id}")
                        }

                        else -> {}
                    }

                    if (workInfo.state.isFinished) {
                        finishedRequests.add(workRequest.id)
                    }
                    // Check if all tasks are done before retrying failed uploads
                    val allTasksCompleted = uploadRequests.all {
                        // A request counts only once its observed state is finished (succeeded,
                        // failed or cancelled).
                        finishedRequests.contains(it.id)
                    }

                    // Retrying waits until every request here is finished and at least one failed.
                    if (allTasksCompleted && retryWorkRequest.isNotEmpty()) {
                        retryFailedUploads(context, retryWorkRequest)
                    }
                }
            }
        }
    }


    /**
     * WorkManager marks work that depends on a failed request as failed, so the first chain's
     * FinalWorker doesn't run after a failed upload; this chain brings its own. A path with no
     * saved inputs, such as "Unknown", is sent with file_path alone, and with finalInputData null
     * the chain has only the uploads.
     */
    fun retryFailedUploads(context: Context, failedFiles: List<String>) {
        println("Retrying failed uploads for: $failedFiles")

        val workManager = WorkManager.getInstance(context)
        // Rebuild and enqueue requests for the failed files


        val requests = failedFiles.map { filePath ->
            val data = uploadInputs[filePath] ?: Data.Builder()
                .putString("file_path", filePath)
                .build()

            // Retry requests reuse the inputs given to the first attempt, and a FinalWorker is
            // chained after them.
            OneTimeWorkRequestBuilder<GramMultipleUploadFile>()
                .setInputData(data)
                .setConstraints(
                    androidx.work.Constraints.Builder()
                        .setRequiredNetworkType(androidx.work.NetworkType.CONNECTED)
                        .build()
                )
                .build()
        }

        val continuation = workManager.beginWith(requests)
        val finalData = finalInputData
        (if (finalData != null) continuation.then(
            OneTimeWorkRequestBuilder<FinalWorker>().setInputData(finalData).build()
        ) else continuation).enqueue()
    }

    /**
     * myfileDataAlnumList must be non-null and at least as long as myFilePaths, since each index
     * is read with !!; myalbumDataList may be null, but when present its get also throws past its
     * end. file_id takes the album entry's id and otherwise the attachmentId.
     */
    fun enqueueUploads() {
        val workManager = WorkManager.getInstance(myContext)

        // Convert both lists to JSON strings
        val gson = Gson()
        // Serialized once and put into every upload and the final step; Gson writes a null list as
        // "null".
        val fileDataJson = gson.toJson(myfileDataAlnumList)
        val albumDataJson = gson.toJson(myalbumDataList)


        // List of requests for each file
        val uploadRequests = myFilePaths.mapIndexed { index, filePath ->
            val data = Data.Builder()
                .putString("file_path", filePath)
                .putString("file_type", myfileDataAlnumList?.get(index)!!.fileType)
                .putString("file_extention", myfileDataAlnumList?.get(index)!!.fileExtension)
                .putString("operation_id", myOperationId)
                .putString("typeOfSend", myTypeOfSend)
                .putInt("batch_index", index) // Include batch index
                .putString("postCaption", myPostCaption)
                .putString("file_id", myalbumDataList?.get(index)?.id ?: myfileDataAlnumList?.get(index)?.attachmentId)
                .putString("jsonStringmyfileDataAlnumList", fileDataJson) // Serialized list
                .putString("jsonStringmyalbumDataList", albumDataJson) // Serialized list
                .putString("myConversationId", myConversationId)
                .build()
            uploadInputs[filePath] = data

            OneTimeWorkRequestBuilder<GramMultipleUploadFile>()
                .setInputData(data)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .build().also { requestPaths[it.id] = filePath }
        }

        // The final step gets the shared operation fields but no per-file keys, and it is the only
        // input that carries privacy.
        val  finalDatas = Data.Builder()
                .putString("operation_id", myOperationId)
                .putString("typeOfSend", myTypeOfSend)
                .putString("postCaption", myPostCaption)
            .putString("privacy", myPrivacy)
        .putString("jsonStringmyfileDataAlnumList", fileDataJson) // Serialized list
                .putString("jsonStringmyalbumDataList", albumDataJson) // Serialized list
                .putString("myConversationId", myConversationId)
                .build()
        finalInputData = finalDatas
        // Final work request for "FinalWorker"
        val finalRequest = OneTimeWorkRequestBuilder<FinalWorker>()
            .setInputData(finalDatas)
            .build()

        // Enqueue the chain of file requests and then the final request
        workManager
            .beginWith(uploadRequests) // Start with parallel file uploads
            .then(finalRequest)        // Chain the final request
            .enqueue()

        // The album size is the progress denominator, 0 with no album list, which leads to the
        // batchSize 0 case in observeUploads.
        val alnumList = myalbumDataList?.size ?: 0
        observeUploads(myContext, uploadRequests, myOperationId, alnumList)

        // ALBUM posts a 0% UploadProgress 500 ms later on the main looper; RESANAK and RESAN_NAMA
        // or RESA publish a sending event at once; other types publish nothing here.
        if (myTypeOfSend == "ALBUM") {
            Handler(Looper.getMainLooper()).postDelayed(Runnable{
                saveUploadProgress(this@FileUploadBatch)
            },500)
        }else  if(myTypeOfSend == "RESANAK"){
            // This five-field fileData shadows the class field, and these events pass the
            // operation id where progress events pass the conversation id.
            val fileData = FileData("", "", "", "", "")

            MessageSchemas.publish(
                ChatPageLiveDataModel(
                    myOperationId,
                    myOperationId,
                    "SENDING_STORY",
                    0,
                    "",
                    myOperationId,
                    "not",
                    fileData
                )
            )
        }else  if(myTypeOfSend == "RESAN_NAMA" || myTypeOfSend == "RESA") {
            val fileData = FileData("", "", "", "", "")

            MessageSchemas.publish(
                ChatPageLiveDataModel(
                    myOperationId,
                    myOperationId,
                    "SENDING_POST",
                    0,
                    "",
                    myOperationId,
                    "not",
                    fileData
                )
            )
        }

    }

    /**
     * Publishes a 0% UploadProgress with the same fields observeUploads uses for its percentages.
     */
    private fun saveUploadProgress(chatMessageAdapter: FileUploadBatch) {
            // Emit the upload progress event
            MessageSchemas.publish(
            ChatPageLiveDataModel(
                chatMessageAdapter.myOperationId.toString(),
                chatMessageAdapter.myConversationId.toString(),
                "UploadProgress",
                0,
                "",
                chatMessageAdapter.myOperationId.toString(),
                "not",
                chatMessageAdapter.fileData
            ))

    }

}

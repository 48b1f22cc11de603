/*
 * Uploads one file, and for the four batch send types its thumbnail first, to the tus server as a
 * WorkManager background job. doWork checks the input data. For images and videos it then makes a
 * thumbnail and a compressed copy, cached under a key computed from the file path. It runs two
 * TusExecutor objects in order, thumbnail and then main file, and each resumes through upload URLs
 * kept in the "tus" preferences under a fingerprint built from that key. The server id, taken from
 * the end of each upload URL, is written into shared preferences sets and maps keyed by operation
 * and file ids, and the main id is returned as output data.
 */
package ir.velvania.mresalat.services

import android.content.Context
import android.content.SharedPreferences
import android.os.StrictMode
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.chat3.ApiConfig
import app.chat3.MessageType
import app.urlstore.UrlPreferenceStore
import io.tus.java.client.TusClient
import io.tus.java.client.TusExecutor
import io.tus.java.client.TusUpload
import ir.velvania.mresalat.ui.utils.AppUtils
import ir.velvania.mresalat.ui.utils.BitmapUtils
import ir.velvania.mresalat.ui.utils.MediaThumbnails
import java.io.File
import java.net.URL

/**
 * Runs as a CoroutineWorker, but the tus client calls inside doWork are blocking I/O on the
 * worker's thread.
 */
class GramMultipleUploadFile(private val context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    companion object

    val mycontext: Context
        get() {
            return context
        }

    override suspend fun doWork(): Result {
        // Missing file_path, operation_id or typeOfSend fails the job outright rather than
        // retrying, since a retry would see the same input.
        val filePath: String = inputData.getString("file_path") ?: return Result.failure()
        val operationId: String = inputData.getString("operation_id") ?: return Result.failure()
        val typeOfSend = inputData.getString("typeOfSend") ?: return Result.failure()
        // -1 is the default for an absent key, so a missing batch_index fails the job; the value
        // is only checked here and not used later.
        val batch_index = inputData.getInt("batch_index", -1)
        if (batch_index == -1) {
            return Result.failure()
        }

        // Computed from filePath and used in both the compressed cache file names and the tus
        // fingerprints, so a rerun that gets the same key reuses the compressed output and resumes
        // the same uploads.
        val cacheKey: String = AppUtils.computeFileCacheKey(filePath)

        // These stay unset for any other typeOfSend; every later read of them sits inside a branch
        // for the same four types.
        lateinit var file_id: String
        lateinit var file_type: String
        lateinit var file_extention: String

        when (typeOfSend) {

            "RESA", "RESAN_NAMA", "RESANAK", "ALBUM" -> {
                // The album JSON lists and the conversation id are only checked for presence;
                // their contents are not read in this worker.
                if (inputData.getString("jsonStringmyalbumDataList") == null) {
                    return Result.failure()
                }
                if (inputData.getString("jsonStringmyfileDataAlnumList") == null) {
                    return Result.failure()
                }
                if (inputData.getString("myConversationId") == null) {
                    return Result.failure()
                }
                file_id = inputData.getString("file_id") ?: return Result.failure()
                file_type = inputData.getString("file_type") ?: return Result.failure()
                file_extention = inputData.getString("file_extention") ?: return Result.failure()

            }
        }


        // Stays empty for file types other than image and video.
        var thumbFilePath = ""


        // Ends up pointing at the compressed copy when one exists or compression succeeds,
        // otherwise at the original; this is the file sent as the main upload.
        var mypath = filePath        //variable to capture after compression

        when (typeOfSend) {


            "RESA", "RESAN_NAMA", "RESANAK", "ALBUM" -> {

                when (file_type) {


                    MessageType.IMAGE.toString() -> {
                        MediaThumbnails.INSTANCE.initialize(context)
                        // The thumbnail is made from the original image, not the compressed copy,
                        // with 600 passed as the size argument.
                        thumbFilePath = MediaThumbnails.INSTANCE.createImageThumbnail(filePath, 600)
                        val myfile = File(filePath)

                        val cachedFile = File(
                            context.cacheDir,
                            "${cacheKey}_compressed_Image.${file_extention}"
                        )

                        // An earlier run already produced this compressed file, so it is reused
                        // instead of compressing again.
                        if (cachedFile.exists()) {

                            mypath = cachedFile.absolutePath

                        } else {
                            val success = BitmapUtils.compressImage(
                                context,
                                filePath,
                                cachedFile.absolutePath
                            )

                            // A failed compression falls back to uploading the original image.
                            mypath = if (success) {
                                cachedFile.absolutePath
                            } else {
                                filePath

                            }
                        }
                    }

                    MessageType.VIDEO.toString() -> {
                        MediaThumbnails.INSTANCE.initialize(context)
                        thumbFilePath = MediaThumbnails.INSTANCE.createScaledVideoThumbnail(filePath)
                        val originalFile = File(filePath)
                        val cachedFile =
                            File(
                                context.cacheDir,
                                "${cacheKey}compressed_video.mp4"
                            )

                        // Same reuse of an earlier compressed video as for images.
                        if (cachedFile.exists()) {
                            mypath = cachedFile.absolutePath

                        } else {
                            mypath = cachedFile.absolutePath
                            val success = BitmapUtils.compressVideo(
                                originalFile,
                                cachedFile,
                                context,
                                {

                                }
                            )
                            // On failure the original video path replaces the cache path set just
                            // above.
                            mypath = if (success) {
                                cachedFile.absolutePath
                            } else {

                                filePath
                            }
                        }
                    }

                    else -> {
                        // Other file types are uploaded unchanged and get no thumbnail file.
                        mypath = filePath
                        thumbFilePath = ""

                    }
                }
            }
        }


        var thumbnailserverid = ""
        var serverid = ""

        // The thumbnail is uploaded before the main file
        when (typeOfSend) {

            "RESA", "RESAN_NAMA", "RESANAK", "ALBUM" -> {
                // permitAll lifts StrictMode thread checks for the current thread before the
                // network calls below.
                val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
                StrictMode.setThreadPolicy(policy)
                val thethumbFile = File(thumbFilePath)
                // A missing thumbnail file fails the job before any upload, and so does the empty
                // path left for types other than image and video.
                if (!thethumbFile.exists()) {
                    return Result.failure()
                }
                val mytusClient = TusClient()
                mytusClient.uploadCreationURL = URL(ApiConfig.uploadUrlConstants.toString())
                // Upload URLs are kept in the "tus" preferences so resumeOrCreateUpload can find
                // an upload begun by an earlier run with the same fingerprint.
                val mystore = UrlPreferenceStore(context.getSharedPreferences("tus", 0))
                mytusClient.enableResuming(mystore)
                val mythumbnailFingerprint = ThumbnailFingerprint(thethumbFile, cacheKey)

                // makeAttempts runs makeAttempt again with delays only when the tus client throws
                // an I/O or protocol error. Exceptions caught inside makeAttempt are thrown again
                // so that makeAttempts sees them.
                val thumbnailExecutor = object : TusExecutor() {
                    override fun makeAttempt() {
                        try {
                            val mysession = mytusClient.resumeOrCreateUpload(mythumbnailFingerprint)
                            val fileSize = thethumbFile.length()
                            // Example: a 30 MB file is above 10 MB but not above 50 MB, so chunks
                            // are 1 MB; a file of 1 MB or less uses 256 KB chunks.
                            val CHUNK_SIZE = when {
                                fileSize > 100 * 1024 * 1024 -> 5 * 1024 * 1024     // 5MB for files >100MB
                                fileSize > 50 * 1024 * 1024 -> 2 * 1024 * 1024      // 2MB for files >50MB
                                fileSize > 10 * 1024 * 1024 -> 1 * 1024 * 1024      // 1MB for files >10MB
                                fileSize > 1 * 1024 * 1024 -> 512 * 1024            // 512KB for files >1MB
                                else -> 256 * 1024                                  // 256KB for smaller files
                            }
                            mysession.chunkSize = CHUNK_SIZE

                            // When the offset already equals the file size, the upload finished in
                            // an earlier run and only its id needs reading.
                            if (mysession.offset != mythumbnailFingerprint.size) {


                                // Calculate total size
                                val size: Long = mythumbnailFingerprint.size
                                // Create a variable for upload loop break
                                var isUploadCompleted: Boolean = false
                                // uploadChunk returns -1 once the whole file has been sent, which
                                // ends the loop; each earlier call sends up to one chunk and moves
                                // the offset forward.
                                while (!isUploadCompleted) {
                                    // Progress percent (not reported)
                                    val percent = mysession.offset.toDouble() / size.toDouble() * 100

                                    // Attempt to upload a single chunk to the remote server
                                    isUploadCompleted = (mysession.uploadChunk() <= -1)

                                }
                                // finish closes the upload after the last chunk.
                                mysession.finish()
                                val uploadUrl: String = mysession.uploadURL.toString()
                                // The id is everything after the last slash: for an upload URL
                                // ending in /files/abc the id is abc.
                                val next: Int = mysession.uploadURL.toString().lastIndexOf("/") + 1
                                thumbnailserverid = uploadUrl.substring(next)
                                // Adds the thumbnail id to the set for this operation and maps
                                // this file id to it.
                                addToThumbnailBatchSet(operationId, thumbnailserverid)
                                putThumbnailBatchFile(file_id, thumbnailserverid)
                                when (typeOfSend) {
                                    "RESA", "RESAN_NAMA", "RESANAK", "ALBUM" -> {
                                        if (thumbnailserverid.isNotEmpty() && serverid.isNotEmpty()) {
                                            val outputData = workDataOf(
                                                "file_path" to mypath,
                                                "server_id" to "serverId",
                                                "type_Of_Send" to typeOfSend
                                            )
                                            Result.success(outputData)

                                        }
                                    }

                                    else -> {
                                        return

                                    }
                                }
                            } else {
                                // An upload already completed earlier still has its id recorded
                                // again, so a rerun writes the same entries.
                                val uploadUrl: String = mysession.uploadURL.toString()
                                val next: Int = mysession.uploadURL.toString().lastIndexOf("/") + 1
                                thumbnailserverid = uploadUrl.substring(next)
                                addToThumbnailBatchSet(operationId, thumbnailserverid)
                                putThumbnailBatchFile(file_id, thumbnailserverid)

                                when (typeOfSend) {
                                    "RESA", "RESAN_NAMA", "RESANAK", "ALBUM" -> {
                                        if (thumbnailserverid.isNotEmpty() && serverid.isNotEmpty()) {
                                            val outputData = workDataOf(
                                                "file_path" to mypath,
                                                "server_id" to "serverId",
                                                "type_Of_Send" to typeOfSend
                                            )
                                            Result.success(outputData)
                                        }
                                    }

                                    else -> {

                                        return

                                    }
                                }
                            }
                        } catch (e: Exception) {

                            // Rethrowing lets makeAttempts decide: the I/O and protocol errors
                            // named in the comment above get another attempt after a delay, and
                            // other exceptions leave makeAttempts.
                            e.printStackTrace()
                            throw e
                        }
                    }
                }
                try {
                    // Blocks until the thumbnail upload succeeds or makeAttempts stops; any
                    // exception becomes Result.retry, so WorkManager reruns the whole job, which
                    // then resumes from the stored offset.
                    thumbnailExecutor.makeAttempts()
                } catch (e: Exception) {
                    return Result.retry()
                }
            }

        }
        // The main upload runs for every typeOfSend, after the thumbnail when there is one.
        val thefile = File(mypath)
        if (!thefile.exists()) {
            return Result.failure()
        }
        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)
        val tusClient = TusClient()
        tusClient.uploadCreationURL = URL(ApiConfig.uploadUrlConstants.toString())
        val store = UrlPreferenceStore(context.getSharedPreferences("tus", 0))
        tusClient.enableResuming(store)
        // Its fingerprint suffix differs from the thumbnail's, so the two uploads never resume
        // each other's URL although both use the same cache key.
        val fingerprint = MainFingerprint(thefile, cacheKey)
        // Stays retry unless the attempt below records success, so a run that ends without both
        // ids is retried.
        var mainResult: Result = Result.retry()

        val mainExecutor = object : TusExecutor() {
            override fun makeAttempt() {

                try {

                    val session = tusClient.resumeOrCreateUpload(fingerprint)
                    val fileSize = thefile.length()


                    val CHUNK_SIZE: Int =
                        when {
                            fileSize > 100 * 1024 * 1024 -> 5 * 1024 * 1024     // 5MB for files >100MB
                            fileSize > 50 * 1024 * 1024 -> 2 * 1024 * 1024      // 2MB for files >50MB
                            fileSize > 10 * 1024 * 1024 -> 1 * 1024 * 1024      // 1MB for files >10MB
                            fileSize > 1 * 1024 * 1024 -> 512 * 1024            // 512KB for files >1MB
                            else -> 256 * 1024                                  // 256KB for smaller files
                        }
                    session.chunkSize = CHUNK_SIZE


                    val mainserverid: String
                    // Same shortcut for an upload already completed in an earlier run as for the
                    // thumbnail.
                    if (session.offset != fingerprint.size) {

                        // Calculate total size
                        val size: Long = fingerprint.size

                        // Create a variable for upload loop break
                        var isUploadCompleted: Boolean = false

                        while (!isUploadCompleted) {

                            // Progress percent (not reported)
                            val percent = session.offset.toDouble() / size.toDouble() * 100

                            // Attempt to upload a single chunk to the remote server
                            isUploadCompleted = (session.uploadChunk() <= -1)
                        }
                        session.finish()
                        val uploadUrl = session.uploadURL.toString()
                        val next = session.uploadURL.toString().lastIndexOf("/")
                        mainserverid = uploadUrl.substring(next + 1)

                    } else {
                        val uploadUrl = session.uploadURL.toString()
                        val next = session.uploadURL.toString().lastIndexOf("/")
                        mainserverid = uploadUrl.substring(next + 1)


                    }
                    // Written from inside the executor so the id check below and the thumbnail
                    // code's check read the same variable.
                    serverid = mainserverid
                    // The main id is added to the operation's set for every send type, before any
                    // success check.
                    addToBatchSet(operationId, mainserverid)
                    when (typeOfSend) {
                        "RESA", "RESAN_NAMA", "RESANAK", "ALBUM" -> {
                            putBatchFile(file_id, mainserverid)
                            // For batch types success needs both ids; thumbnailserverid was set by
                            // the thumbnail executor earlier in this same run.
                            if (serverid.isNotEmpty() && thumbnailserverid.isNotEmpty()) {
                                val outputData = workDataOf(
                                    "file_path" to mypath,
                                    "server_id" to mainserverid,
                                    "type_Of_Send" to typeOfSend
                                )
                                mainResult = Result.success(outputData)
                            }
                        }

                        else -> {
                            // Other types have no thumbnail, so the main id alone is enough for
                            // success.
                            val outputData = workDataOf(
                                "file_path" to mypath,
                                "server_id" to mainserverid,
                                "type_Of_Send" to typeOfSend
                            )
                            mainResult = Result.success(outputData)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    throw e
                }
            }
        }
        try {
            mainExecutor.makeAttempts()
        } catch (e: Exception) {
            return Result.retry()
        }

        // The worker reports the result recorded by the main file upload.
        return mainResult

    }


    /**
     * Main file upload whose fingerprint is built from the key passed in, which doWork sets to the
     * cache key, so a run with the same cache key reaches the same stored upload URL.
     */
    private class MainFingerprint(
        file: File,
        private val operationId: String
    ) :
        TusUpload(file) {
        override fun getFingerprint(): String {

            return "upload_" + operationId + "_main1"
        }
    }


    /**
     * Thumbnail upload; its suffix differs from the main one so both URLs can be stored side by
     * side in the "tus" preferences.
     */
    private class ThumbnailFingerprint(
        file: File,
        private val operationId: String
    ) :
        TusUpload(file) {
        override fun getFingerprint(): String {
            return "upload_" + operationId + "_thumb_new1"
        }
    }

    /**
     * Read-copy-write of a string set stored under batch_ plus the given id. The set from
     * getStringSet must not be modified, so it is copied. The class-wide lock stops two workers in
     * this process from both reading the old set and losing one id. Adding an id already present
     * leaves the set unchanged.
     */
    private fun addToBatchSet(batchIndex: String, serverId: String) {
        val sharedPref: SharedPreferences = applicationContext.getSharedPreferences("upload_data", 0)
        synchronized(GramMultipleUploadFile::class.java) {
            val myset = sharedPref.getStringSet("batch_$batchIndex", LinkedHashSet())?.toMutableSet()
            myset?.add(serverId)
            sharedPref.edit().putStringSet("batch_$batchIndex", myset).apply()
        }
    }

    /**
     * Same as addToBatchSet, but for thumbnail ids, kept in their own preferences file and key.
     */
    private fun addToThumbnailBatchSet(batchIndex: String, serverId: String) {
        val sharedPref: SharedPreferences =
            applicationContext.getSharedPreferences("upload_data_ThumbNail", 0)
        synchronized(GramMultipleUploadFile::class.java) {
            val myset =
                sharedPref.getStringSet("batch_ThumbNail$batchIndex", LinkedHashSet())?.toMutableSet()
            myset?.add(serverId)
            sharedPref.edit().putStringSet("batch_ThumbNail$batchIndex", myset).apply()
        }
    }

    /**
     * Maps one file id to its main server id; a second call for the same file id overwrites the
     * first, and it takes no lock because it writes a single key without reading.
     */
    private fun putBatchFile(batchIndex: String, serverId: String) {
        val sharedPref: SharedPreferences = applicationContext.getSharedPreferences("upload_data_file", 0)
        sharedPref.edit().putString("batch_file$batchIndex", serverId).apply()
    }

    /**
     * Thumbnail counterpart of putBatchFile, in its own preferences file and key.
     */
    private fun putThumbnailBatchFile(batchIndex: String, serverId: String) {
        val sharedPref: SharedPreferences = applicationContext.getSharedPreferences("upload_data_file_ThumbNail", 0)
        sharedPref.edit().putString("batch_file_ThumbNail$batchIndex", serverId).apply()
    }

}

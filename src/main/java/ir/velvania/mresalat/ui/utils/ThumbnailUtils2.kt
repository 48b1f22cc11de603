/*
 * Turns chat media into small JPEG thumbnails and hands each file's path back through a callback.
 * Most entry points start an IO coroutine, skip work when "<id>-thumbnal.jpg" already exists in
 * the cache directory, and put ApiConfig.DOWNLOAD_URL in front of the relative url. Videos go
 * through extractVideoFrame and images through Glide in loadBitmapAsync. saveThumbnail then writes
 * the bitmap under the same name that hasCachedThumbnail checks, so one saved file stops later
 * requests for that id. downloadThumbnail instead decodes the raw stream and writes "<id>.jpg" to
 * filesDir. The only shared state is the files on disk.
 */
package ir.velvania.mresalat.ui.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import app.chat3.ApiConfig
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds no fields, so every call depends only on its arguments and on the files already on disk.
 */
object ThumbnailUtils2 {
/**
 * Checks only that the file exists, not its size or content. For example, messageId "42" maps to
 * cacheDir/42-thumbnal.jpg.
 */
fun hasCachedThumbnail(context: Context, messageId: String): Boolean {
    val thumbFile = File(context.cacheDir, "$messageId-thumbnal.jpg")
    return thumbFile.exists()
}

// Main thumbnail getter
fun requestThumbnail(
    context: Context,
    messageId: String,
    url: String,
    isVideo: Boolean,
    onThumbnailSaved: (messageId: String, path: String) -> Unit
) {
    // A new scope is created on each call, so the job is not tied to the caller and keeps running
    // after the caller returns.
    CoroutineScope(Dispatchers.IO).launch {
        val cached = hasCachedThumbnail(context, messageId)
        if (cached) return@launch // Already cached

        // Joins the two strings directly with no separator added, so url must fit however the
        // prefix ends.
        val fullUrl = ApiConfig.DOWNLOAD_URL + url

        if (isVideo) {
            val bitmap = extractVideoFrame(fullUrl)
            "fullUrl: $url".toString()
            "bitmap: $bitmap".toString()
            // extractVideoFrame returns null on any failure, so in that case nothing is saved and
            // the callback never runs.
            bitmap?.let {
                saveThumbnail(context, messageId, it)
                val path = File(context.cacheDir, "$messageId-thumbnal.jpg").absolutePath
                path.toString()
                // Post to main thread
                withContext(Dispatchers.Main) {
                    onThumbnailSaved(messageId, path)
                }
            }
        } else {
            // No thread switch happens here, so onThumbnailSaved runs on whatever thread Glide
            // uses to call onResourceReady.
            loadBitmapAsync(fullUrl, context) {
                it?.let {
                    "fullUrl: $url".toString()
                    "bitmap: $it".toString()
                    saveThumbnail(context, messageId, it)
                    val path = File(context.cacheDir, "$messageId-thumbnal.jpg").absolutePath
                    path.toString()
                    onThumbnailSaved(messageId, path)
                }
            }
        }
    }
}

fun requestMessageThumbnail(
    context: Context,
    messageId: String,
    url: String,
    isVideo: Boolean,
    onThumbnailSaved: (messageId: String, path: String) -> Unit
) {
    // Passes the arguments through unchanged, so it behaves exactly like requestThumbnail.
    requestThumbnail(context, messageId, url, isVideo, onThumbnailSaved)
}

// Album attachment logic
fun ensureAlbumThumbnail(
    context: Context,
    messageId: String,
    albumAttachmentId: String,
    url: String,
    onThumbnailSaved: (attachmentId: String, messageId: String, path: String) -> Unit
) {
    // Only reorders the arguments, moving messageId to the end.
    downloadThumbnailIfMissing(context, albumAttachmentId, url, onThumbnailSaved, messageId)
}

fun fetchThumbnail(
    context: Context,
    messageId: String,
    albumAttachmentId: String,
    url: String,
    onThumbnailSaved: (attachmentId: String, messageId: String, path: String) -> Unit
) {
    fetchAttachmentThumbnail(context, albumAttachmentId, url, messageId, onThumbnailSaved)
}

fun downloadThumbnailIfMissing(
    context: Context,
    id: String,
    url: String,
    onThumbnailSaved: (attachmentId: String, messageId: String, path: String) -> Unit,
    messageId: String
) {
    // Unlike the other entry points, this cache check runs on the caller's thread before any
    // coroutine starts.
    if (!hasCachedThumbnail(context, id)) {
        downloadThumbnail(context, id, url, onThumbnailSaved, messageId)
    }
}

// Download from server
private fun downloadThumbnail(
    context: Context,
    attachmentId: String,
    imageUrl: String,
    onThumbnailReady: (attachmentId: String, parentMessageId: String, path: String) -> Unit,
    parentMessageId: String
) {
    CoroutineScope(Dispatchers.IO).launch {
        try {
            val fullUrl = ApiConfig.DOWNLOAD_URL + imageUrl
            // decodeStream returns null for data it cannot decode, and then no file is written and
            // no callback runs.
            val bitmap = BitmapFactory.decodeStream(URL(fullUrl).openStream())

            if (bitmap != null) {
                val outFile = File(context.filesDir, "$attachmentId.jpg")
                FileOutputStream(outFile).use { out ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                }
                // Runs on the IO thread, so the callback must switch threads itself before
                // touching UI.
                onThumbnailReady(attachmentId, parentMessageId, outFile.absolutePath)
            }
        } catch (e: Exception) {
            e.toString()
            e.printStackTrace()
        }
    }
}

// Load the image through Glide and cache it as a thumbnail
fun fetchAttachmentThumbnail(
    context: Context,
    attachmentId: String,
    url: String,
    messageId: String,
    onThumbnailSaved: (attachmentId: String, messageId: String, path: String) -> Unit
) {
    CoroutineScope(Dispatchers.IO).launch {
        val cached = hasCachedThumbnail(context, attachmentId)
        if (cached) return@launch // Already cached

        val fullUrl = ApiConfig.DOWNLOAD_URL + url

        loadBitmapAsync(fullUrl, context) { bitmap ->
            bitmap?.let { bmp ->
                saveThumbnail(context, attachmentId, bmp)
                val path = File(context.cacheDir, "$attachmentId-thumbnal.jpg").absolutePath
                onThumbnailSaved(attachmentId, messageId, path)
            }
        }

    }
}

// Grab first frame from video
fun extractVideoFrame(videoUrl: String): Bitmap? {
    val retriever = MediaMetadataRetriever()
    return try {
        retriever.setDataSource(videoUrl)
        // The time is in microseconds, so 0 asks for the frame at the very start of the video.
        val frame = retriever.getFrameAtTime(0)
        // Always scales to exactly 200x200 without keeping the aspect ratio, so a 1920x1080 frame
        // comes out squashed into a square.
        frame?.let { Bitmap.createScaledBitmap(it, 200, 200, true) }
    } catch (e: Exception) {
        null
    } finally {
        // Runs on both success and failure, so the retriever is released even when setDataSource
        // throws.
        retriever.release()
    }
}

// Load bitmap with Glide, scaled to 170x170
fun loadBitmapAsync(imageUrl: String, context: Context, callback: (Bitmap?) -> Unit) {
    Glide.with(context)
        .asBitmap()
        .load(imageUrl)
        .apply(RequestOptions().override(170, 170))
        .into(object : CustomTarget<Bitmap>() {
            // This is the only path that calls callback, so a failed load calls nothing and the
            // callback never gets null from here.
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                callback(resource)
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        })
}

// Save bitmap to cache
fun saveThumbnail(context: Context, messageId: String, thumbnail: Bitmap) {
    val file = File(context.cacheDir, "$messageId-thumbnal.jpg")
    // Replaces any existing file with the same name, and use closes the stream even if compress
    // throws.
    FileOutputStream(file).use { out ->
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, out)
    }
}
}

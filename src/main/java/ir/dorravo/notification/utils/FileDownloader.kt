/*
 * Fetches files over HTTP as blocking streams from HttpUtils and keeps them in the app cache
 * directory, under a route subfolder ("images", "sounds" or "files"), each named "file" plus the
 * URL's hashCode. getImage and getSound look in the cache first, download on a miss, and then read
 * the cached path back, while loadImageFromCache only reads. A download is streamed into a temp
 * file and copied over the cached name only after the stream ends. purgeOutdatedCache later
 * deletes entries by age across all three route folders.
 */
package ir.dorravo.notification.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable

import io.reactivex.Completable
import io.reactivex.Observable

import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.config.Schedulers
import ir.dorravo.utils.common.Time
import ir.dorravo.utils.common.days

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.Date

/**
 * Utility class for downloading file from the network.
 * You should avoid initializing objects of this type directly.
 * Use the Dependency Provider defined at [FileDownloader_Provider].
 *
 * [FileDownloader_Provider] function always returns the same
 * instance of [FileDownloader] for the entire application.
 */
class FileDownloader(
    private val context: Context,
    private val httpUtils: HttpUtils
) {

    fun downloadImage(url: String): Bitmap {
        val responseStream = httpUtils.requestBlockingStream(url)
        val bitmap = BitmapFactory.decodeStream(responseStream)
        responseStream.close()
        return bitmap
    }

    /**
     * Unlike the single-argument overload, this one reads the whole response into memory and
     * decodes it downsampled, with each side kept at or above the requested size where the image
     * allows.
     */
    fun downloadImage(url: String, reqWidth: Int, reqHeight: Int): Bitmap {
        val responseStream = httpUtils.requestBlockingStream(url)
        val bitmap = decodeSampledBitmapFromStream(responseStream, reqWidth, reqHeight)
        responseStream.close()
        return bitmap
    }

    /**
     * @param route: /files.
     * @param url: url of the file
     */
    fun downloadFileAndCache(url: String, route: String = "files") {

        val responseStream = httpUtils.requestBlockingStream(url)
        // buffer for writing file
        val buffer = ByteArray(1024)
        var size = responseStream.read(buffer)
            // Makes sure the route folder exists before any file is written in it; mkdir creates
            // one level only, directly under cacheDir.
            File(context.cacheDir, "/$route/")
                .also {
                    if (!it.exists())
                        it.mkdir()
                }

        // The cache key is url.hashCode(), so two URLs with the same hash share one entry;
        // getCachedFile rebuilds exactly this path.
        val cashedFile = File(context.cacheDir, "/$route/file${url.hashCode()}")
        // On a hit the existing file is kept as is and nothing is written.
        if (cashedFile.exists()) {
            responseStream.close()
            return
        }

        // The "tmp" prefix differs from the "file" prefix, so getCachedFile never returns a
        // half-written temp file.
        val downloadFile = File(context.cacheDir, "/$route/tmp${url.hashCode()}-${IdGenerator.generateId(5)}")
        val fos = FileOutputStream(downloadFile)
        // size already holds the first read; -1 marks the end of the stream, and only size bytes
        // are written because the last read may fill part of the buffer.
        while (size != -1) {
            fos.write(buffer, 0, size)
            size = responseStream.read(buffer)
        }

        fos.flush()
        fos.close()
        responseStream.close()
        // overwrite is true, so a copy cached by another call in the meantime is replaced.
        downloadFile.copyTo(cashedFile, true)

        Mlog.trace("Utils", "FileDownloader: File is cached",
            "Url" to url,
            "route" to route
        )

        try {
            downloadFile.delete()
        } catch (exp: Exception) {
            // eat it! we try to delete a temp file.
            Mlog.warn("Utils", exp)
        }
    }

    fun downloadImageAndCache(url: String) = downloadFileAndCache(url, "images")
    fun downloadSoundAndCache(url: String) = downloadFileAndCache(url, "sounds")

    /**
     * @param route: file.
     */
    fun getCachedFile(url: String, route: String = "file"): String? {
        // The route must match the one used when caching, e.g. "images" for downloadImageAndCache;
        // returns null when no file exists there.
        val cachedFile = File(context.cacheDir, "/$route/file${url.hashCode()}")
        return if (cachedFile.exists())
            cachedFile.absolutePath
        else
            null
    }

    fun getImage(url: String): Bitmap {
        if (getCachedFile(url, "images") == null) {
            Mlog.trace("Utils", "FileDownloader: Cache was null. Downloading to cache",
                "Url" to url
            )
            downloadImageAndCache(url)
        }

        // Looks the path up again after the download; decodeFile returns null for data it can't
        // decode, which becomes a FileDownloaderException.
        val imgPath = getCachedFile(url, "images") ?: throw FileDownloaderException("Failed to retrieve saved image")
        return BitmapFactory.decodeFile(imgPath) ?: throw FileDownloaderException("Failed to decode image into a bitmap")
    }

    fun getSound(url: String): String? {
        if (getCachedFile(url, "sounds") == null) {
            Mlog.trace("Utils", "FileDownloader: Cache was null. Downloading to cache",
                "Url" to url
            )
            downloadSoundAndCache(url)
        }
        // Returns the absolute path of the cached sound, or null if it is still not there after
        // the download attempt.
        return getCachedFile(url, "sounds")
    }

    /**
     * Looks in the "images" route. It throws instead of downloading when nothing is cached there.
     */
    fun loadImageFromCache(url: String): Drawable {
        val file = getCachedFile(url, "images") ?: throw FileDownloaderException("Failed to retrieve cached image")
        return Drawable.createFromPath(file) ?: throw FileDownloaderException("Failed to create drawable from cached image")
    }

    fun purgeOutdatedCache(expirationTime: Time = days(7)): Completable {
        val dirList = listOf(
            File(context.cacheDir, "/images/"),
            File(context.cacheDir, "/sounds/"),
            File(context.cacheDir, "/files/")
        )

        // Nothing runs until the returned Completable is subscribed; each of the three folders is
        // handled in turn, and a missing folder completes at once.
        return Observable.fromIterable(dirList)
            .flatMapCompletable { cacheDir ->
                if (!cacheDir.exists()) {
                    return@flatMapCompletable Completable.complete()
                }
                val fileList = cacheDir.listFiles()
                val invalidFileList = mutableListOf<File>()
                // Age is counted in whole days by integer division: a file 7 days and 23 hours old
                // counts as 7 and is deleted under the default days(7), while one 6 days and 23
                // hours old counts as 6 and is kept.
                fileList.forEach { file ->
                    val evictionTime = Date().time - file.lastModified()
                    // We don't want to get accuracy finer than a day,
                    // which is why we do the following conversion
                    val evictionInDay = evictionTime / (24 * 60 * 60 * 1000)
                    if (evictionInDay >= expirationTime.toDays()) {
                        invalidFileList.add(file)
                        file.delete()
                    }
                }

                if (invalidFileList.isNotEmpty()) {
                    Mlog.debug("Utils", "Cache cleared",
                        "Size" to invalidFileList.size.toString(),
                        "Dir" to cacheDir.toString(),
                        "expire date" to expirationTime.toString()
                    )
                    invalidFileList.forEach {
                        it.delete()
                    }
                }

                return@flatMapCompletable Completable.complete()
            }
            .subscribeOn(Schedulers.ioScheduler)
    }

    /**
     * Thrown by getImage and loadImageFromCache when the cached file is missing or can't be
     * decoded.
     */
    class FileDownloaderException(message: String, cause: Throwable? = null) : Exception(message, cause)

    companion object {
        /**
         * Returns a power of two, doubled while both halved sides divided by it stay above the
         * request: for 4000x3000 and 500x500 it goes 1, 2, 4 and stops at 4 because 2000/4 = 500
         * is not above 500, giving a 1000x750 bitmap.
         */
        fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
            // Raw height and width of image
            val height: Int = options.outHeight
            val width: Int = options.outWidth
            var inSampleSize = 1

            if (height > reqHeight || width > reqWidth) {
                val halfHeight: Int = height / 2
                val halfWidth: Int = width / 2

                while (halfHeight / inSampleSize > reqHeight &&
                    halfWidth / inSampleSize > reqWidth
                ) {
                    inSampleSize *= 2
                }
            }
            return inSampleSize
        }

        fun decodeSampledBitmapFromStream(
            inputStream: InputStream,
            reqWidth: Int,
            reqHeight: Int
        ): Bitmap {
            // The stream can only be read once, so keep its bytes for both decoding passes
            val bytes = inputStream.readBytes()

            return BitmapFactory.Options().run {
                inJustDecodeBounds = true
                // With inJustDecodeBounds set, this call allocates no pixels; it only fills
                // outWidth and outHeight for calculateInSampleSize.
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size, this)

                // Calculate inSampleSize
                inSampleSize = calculateInSampleSize(this, reqWidth, reqHeight)

                // Decode bitmap with inSampleSize set
                inJustDecodeBounds = false

                BitmapFactory.decodeByteArray(bytes, 0, bytes.size, this)
            }
        }
    }
}

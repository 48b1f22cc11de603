/*
 * Two shrinking paths share one contract: true means a non-empty file now sits at the target path,
 * and false means the caller should use the source. compressImage decodes in two passes. The first
 * reads only the size to pick a power-of-two sample, and the second reads the pixels, which are
 * then rotated, scaled and re-encoded. compressVideo copies encoded samples from a MediaExtractor
 * straight into a MediaMuxer with no MediaCodec decoding, so picture quality and bitrate stay as
 * they were. Both delete the target when an exception is thrown.
 */
package ir.velvania.mresalat.ui.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer

/**
 * Shrinks a picked image or video before it is uploaded (UploadFileWithThumbnail,
 * GramMultipleUploadFile). Each call answers false when no smaller copy could be written, and the
 * caller then uploads the original.
 */
object BitmapUtils {

    /** The longer side of a compressed image. */
    private const val MAX_IMAGE_SIDE = 1920
    /**
     * Passed for every format: PNG is lossless and ignores it, while JPEG and WEBP use it.
     */
    private const val JPEG_QUALITY = 80

    /**
     * Writes [sourcePath] to [targetPath] with its longer side at most 1920 pixels, upright, as
     * JPEG (PNG or WEBP when the target is named so).
     */
    fun compressImage(context: Context, sourcePath: String, targetPath: String): Boolean = try {
        // This pass reads only the header into bounds, and outWidth and outHeight stay
        // non-positive when BitmapFactory cannot decode the file.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(sourcePath, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            false
        } else {
            var sample = 1
            // Doubles the sample while a further halving still leaves the longer side at or above
            // 1920. Example: 4000x3000 gives sample 2 (4000/2=2000 is at least 1920, 4000/4=1000
            // stops), so about 2000x1500 is decoded.
            while (maxOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_IMAGE_SIDE) sample *= 2
            val decoded = BitmapFactory.decodeFile(sourcePath, BitmapFactory.Options().apply { inSampleSize = sample })
            if (decoded == null) {
                false
            } else {
                MediaThumbnails.INSTANCE.initialize(context)
                val upright = MediaThumbnails.INSTANCE.rotateBitmapByExif(sourcePath, decoded)
                // Measured after the rotation, so the limit applies to the bitmap that is actually
                // written.
                val longer = maxOf(upright.width, upright.height)
                val scaled = if (longer > MAX_IMAGE_SIDE)
                    // Both sides shrink by the same ratio in integer arithmetic, so 2000x1500
                    // becomes 1920x1440.
                    Bitmap.createScaledBitmap(upright, upright.width * MAX_IMAGE_SIDE / longer, upright.height * MAX_IMAGE_SIDE / longer, true)
                else upright
                // Only the target's extension picks the format, and any other extension or none
                // writes JPEG.
                val format = when (targetPath.substringAfterLast('.').lowercase()) {
                    "png" -> Bitmap.CompressFormat.PNG
                    "webp" -> Bitmap.CompressFormat.WEBP
                    else -> Bitmap.CompressFormat.JPEG
                }
                val written = FileOutputStream(targetPath).use { scaled.compress(format, JPEG_QUALITY, it) }
                // An empty output file counts as failure even when compress() reported success.
                written && File(targetPath).length() > 0
            }
        }
    } catch (e: Exception) {
        // Removes a partly written target so the caller does not upload it.
        File(targetPath).delete()
        false
    }

    /**
     * Writes the audio and video tracks of [source] into a new MP4 at [target], leaving out the
     * other tracks and the container's extra data; [onProgress] gets 0..100 by the time reached.
     */
    @SuppressLint("WrongConstant")
    fun compressVideo(source: File, target: File, context: Context, onProgress: (Int) -> Unit): Boolean {
        val extractor = MediaExtractor()
        var muxer: MediaMuxer? = null
        return try {
            extractor.setDataSource(source.absolutePath)
            muxer = MediaMuxer(target.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            // Maps each extractor track index to its muxer track index, because readSampleData
            // later reports samples by the extractor's index.
            val tracks = HashMap<Int, Int>()
            var duration = 0L
            for (i in 0 until extractor.trackCount) {
                val format = extractor.getTrackFormat(i)
                val mime = format.getString(MediaFormat.KEY_MIME) ?: continue
                if (mime.startsWith("video/") || mime.startsWith("audio/")) {
                    extractor.selectTrack(i)
                    tracks[i] = muxer.addTrack(format)
                    // Track durations are in microseconds, like sample times, so the longest track
                    // sets the 100 percent mark.
                    if (format.containsKey(MediaFormat.KEY_DURATION)) duration = maxOf(duration, format.getLong(MediaFormat.KEY_DURATION))
                }
            }
            // With no audio or video track there is nothing to mux; the finally block still
            // releases both objects.
            if (tracks.isEmpty()) return false
            // MediaMuxer accepts no tracks after start(), so every addTrack call comes first.
            muxer.start()
            val buffer = ByteBuffer.allocate(4 * 1024 * 1024)
            val info = MediaCodec.BufferInfo()
            while (true) {
                // A negative size means every selected track is exhausted.
                val size = extractor.readSampleData(buffer, 0)
                if (size < 0) break
                info.set(0, size, extractor.sampleTime, extractor.sampleFlags)
                muxer.writeSampleData(tracks.getValue(extractor.sampleTrackIndex), buffer, info)
                // Example: a sample at 5,000,000 µs of a 20,000,000 µs duration reports 25. When
                // no duration is known, only the final 100 is sent.
                if (duration > 0) onProgress((extractor.sampleTime * 100 / duration).toInt().coerceIn(0, 100))
                extractor.advance()
            }
            muxer.stop()
            onProgress(100)
            target.length() > 0
        } catch (e: Exception) {
            target.delete()
            false
        } finally {
            // A release error is swallowed so that the extractor is still released.
            try { muxer?.release() } catch (e: Exception) { }
            extractor.release()
        }
    }
}

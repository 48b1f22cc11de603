package ir.velvania.mresalat

import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import ir.velvania.mresalat.ui.api.postgetmodel.LocationData
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import app.chat3.MessageType

/**
 * Splits the captured text into chunks of at most 4028 characters and sends
 * every non-blank chunk as a separate text message.
 */
suspend fun sendLongText(payload: Ref.ObjectRef<String>, storageActivity: PersonalStorageChatActivity) {
    val baseSeed = System.currentTimeMillis()
    // Empty location and file data for plain text messages
    val membership = LocationData("", "")
    val attachmentSlot = FileData("", "", "", "", "")

    // A 10000-character text gives chunks of 4028, 4028 and 1944.
    val shards = (payload.element as CharSequence).chunked(4028)
    var iterIndex = 0
    val iter = shards.iterator()
    while (iter.hasNext()) {
        val shard = iter.next()
        // The index counts blank chunks too, so ids stay baseSeed plus the chunk position, even
        // with gaps.
        val currentIndex = iterIndex++
        val trimmedShard = (shard as CharSequence).trim().toString()

        // Chunks that are blank after trimming are skipped without a send or a delay.
        if (trimmedShard.length > 0) {
            storageActivity.sendTextMessage("", "", MessageType.TEXT.toString(), baseSeed + currentIndex, trimmedShard, attachmentSlot, membership)
            // Pause 200 ms between chunks
            delay(200L)
        }
    }
}

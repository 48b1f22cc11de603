/*
 * Splits the text held in a shared reference into pieces and sends each non-blank piece as a text
 * message through the activity, one after another inside a coroutine, so the order of sending
 * follows the order of the text.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import ir.velvania.mresalat.ui.api.postgetmodel.LocationData
import app.chat3.MessageType
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

class SendTextChunks(
    private val holder: Ref.ObjectRef<String>,
    private val activity: PvChatActivity
) {

    // Sends long text as several messages of at most 4028 chars, pausing 200 ms after each one.
    suspend fun runSuspend() {
        // Each chunk's offline id is this timestamp plus its index, so 9000 chars at time T give
        // chunks of 4028, 4028 and 944 with ids T, T+1 and T+2.
        var offlineId = System.currentTimeMillis()
        val locationData = LocationData("", "")
        val fileData = FileData("", "", "", "", "")
        activity.run {
            holder.element.chunked(4028).forEachIndexed { counter, it ->
                val chunk = it.trim()
                // Chunks that are blank after trimming are skipped with no pause, though their
                // index is still used up.
                if (chunk.isNotEmpty()) {
                    sendMediaMessage(
                        "",
                        "",
                        MessageType.TEXT.toString(),
                        offlineId + counter,
                        chunk,
                        fileData,
                        locationData
                    )
                    delay(200)
                }
            }

        }
    }
}

/*
 * Splits a long text into fixed-size chunks and posts each non-blank chunk through
 * GroupChatActivity.sendMessage, suspending between sends.
 */
package ir.velvania.mresalat

import app.chat3.MessageType
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import ir.velvania.mresalat.ui.api.postgetmodel.LocationData
import kotlinx.coroutines.delay

/**
 * Sends a long text as consecutive text messages of at most 4028 characters, 200 ms apart.
 */
internal suspend fun startCoroutine(message: String, activity: GroupChatActivity) {
    // One base timestamp plus the chunk index gives each part a distinct, increasing value; chunks
    // 0, 1 and 2 get time, time+1 and time+2.
    val time=System.currentTimeMillis()
    val locationdata = LocationData("", "")
    val filedata = FileData("", "", "", "", "")
    val parts = message.chunked(4028)
    var number:Int=0
    for (part in parts) {
        val temp=part.trim()
        if (temp.length > 0) {

            activity.sendMessage("","", MessageType.TEXT.toString(), time+number,temp,filedata,locationdata)
            delay(200)
        }
        // The index advances even for skipped blank chunks, so later parts keep their original
        // offset.
        number++
    }
}

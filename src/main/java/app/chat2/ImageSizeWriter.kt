/*
 * Sets image width and height on the first chat page matching messageId, within the caller's write
 * transaction; no match changes nothing.
 */
package app.chat2

import io.realm.kotlin.MutableRealm
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema

class ImageSizeWriter(
    private val messageId: String,
    private val width: Int,
    private val height: Int
) {
    fun setImageSize(writer: MutableRealm){
        writer.query(ChatPageSchema::class, "messageId == $0", messageId).find().firstOrNull()?.apply {
            imageWidth = width
            imageHeight = height
        }
    }
}

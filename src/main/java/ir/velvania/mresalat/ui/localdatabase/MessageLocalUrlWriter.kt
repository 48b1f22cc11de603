/*
 * Inside a Realm write, finds the chat message by messageId, passes its conversationId out through
 * holder, and stores localUrl as its thumbnail URL. It returns the result of the debug log call.
 */
package ir.velvania.mresalat.ui.localdatabase

import android.util.Log
import io.realm.kotlin.MutableRealm
import kotlin.jvm.internal.Ref

internal class MessageLocalUrlWriter(private val messageId: String, private val holder: Ref.ObjectRef<String>, private val localUrl: String) {
    fun writeMessageLocalUrl(write: MutableRealm): Int {

        // first() throws when no message has this messageId, so the message must already be
        // stored.
        val existingMessage =
            write.query(
                ChatPageSchema::class,
                "messageId == $0",
                messageId,
            ).find().first()
        holder.element = existingMessage?.conversationId.toString()

       existingMessage.apply {
            this.localUrlThumbNail = localUrl
        }
        return Log.d("hgggggggggggggggggggghhg",existingMessage.toString() )
    }
}

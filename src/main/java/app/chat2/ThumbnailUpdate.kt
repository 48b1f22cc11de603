/*
 * Stores a thumbnail url on a message row and then broadcasts an UPDATE_THUMBNAIL model.
 * ThumbnailLogWriter runs inside the Realm write, sets localUrlThumbNail and copies the message's
 * conversation id into the shared holder. invoke reads that holder only after write returns, so
 * the order of these steps matters.
 */
package app.chat2

import android.util.Log
import io.realm.kotlin.MutableRealm
import io.realm.kotlin.Realm
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import ir.velvania.mresalat.ui.localdatabase.ChatPageLiveDataModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import ir.velvania.mresalat.ui.localdatabase.MessageSchemas
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

class ThumbnailUpdate(private val database : Realm, private val thumbnailUrl : String, private val messageId : String, private val holder: Ref.ObjectRef<String> ) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        database.write(ThumbnailLogWriter(messageId, holder, thumbnailUrl))
        Log.d("UpdateThumbnail" , "Thumbnail URL: $thumbnailUrl")
        val data = FileData("","","","","")
        // The conversation id from holder fills the second field and is appended to the third, so
        // conversation 42 gives UPDATE_THUMBNAIL42. If no message matched, holder keeps the
        // caller's value and the update is still sent.
        val  updateThis = ChatPageLiveDataModel(messageId, holder.element, "UPDATE_THUMBNAIL${holder.element}", 0, "", "", "not", data )
        MessageSchemas.sendThumbnailUpdate(updateThis)
    }
    class ThumbnailLogWriter(private val messageId: String, private val holder: Ref.ObjectRef<String>, private val thumbnailUrl : String) : (MutableRealm) -> Int {
        /**
         * The Int returned is the value of Log.d or Log.w, whichever branch ran, and write passes
         * it back to invoke.
         */
        override fun invoke(realmKt: MutableRealm): Int {
            return writeThumbnailLog(realmKt)
        }
        /*
        ---------------------------------------------------
        WRITE OPERATION: UPDATE MESSAGE THUMBNAIL
            - also hands the conversation id of the message to the holder.
        ---------------------------------------------------
         */
        private fun writeThumbnailLog(kti: MutableRealm): Int {
            val thisChat = kti.query(ChatPageSchema::class,"messageId == $0", messageId).find().firstOrNull()
            if (thisChat != null) {
                holder.element = thisChat.conversationId.toString()
                thisChat.localUrlThumbNail = thumbnailUrl
                return Log.d("UpdateThumbnail", "Updated thumbnail for chat: $thisChat")
            }
                else {
               return Log.w("UpdateThumbnail", "No chat found with messageId: $messageId")
                }
        }
    }
}

/*
 * Inside a Realm write, sets localUrlThumbNail on the chat message found by tempId; when no
 * message has that tempId, nothing changes.
 */
package ir.velvania.mresalat.ui.localdatabase

import io.realm.kotlin.MutableRealm

internal class LocalUrlThumbnailWriter(private val tempId: String, private val localUrl: String) {
    fun writeLocalUrlThumbnail(write: MutableRealm) {
        write.query(ChatPageSchema::class, "tempId == $0", tempId).find().firstOrNull()?.apply {
            localUrlThumbNail = localUrl
        }

    }
}

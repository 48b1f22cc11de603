package app.chat2

import android.util.Log
import io.realm.kotlin.MutableRealm
import io.realm.kotlin.Realm
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import kotlinx.coroutines.CoroutineScope

/*
---------------------------------------------------
WRITE OPERATION: UPDATE THE REALM DB
---------------------------------------------------
This is a "write" transaction. We find the album file by its attachment id
and then store its local thumbnail.
 */
class AlbumThumbnailUpdate(
    private val database: Realm,
    private val attachmentId: String,
    private val localThumbnail: String
) : suspend (CoroutineScope) -> Unit {

    /**
     * Realm's write suspends until the transaction commits, so when invoke returns the thumbnail
     * is stored or the lookup found nothing; nothing is thrown for a missing album.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        database.write(AlbumThumbnailWriter(attachmentId, localThumbnail))
    }

    // Sets the local thumbnail of the matching album file
    class AlbumThumbnailWriter(
        private val attachmentId: String,
        private val localThumbnail: String
    ) : (MutableRealm) -> Unit {
        override fun invoke(kti: MutableRealm) {
            writeLocalThumbnail(kti)
        }

        private fun writeLocalThumbnail(kti: MutableRealm) {
            // Only the first match is updated; if several album files share this attachment id,
            // the others keep their old thumbnail.
            val thisAlbum =  kti.query(ChatPageSchema.AlbumFileDataRealm::class,"attachmentIds == $0", attachmentId).find().firstOrNull()
            if (thisAlbum != null) {
                thisAlbum.LocalThumbnail = localThumbnail
                Log.d("UpdateThumbnail", "Updated thumbnail for chat: $thisAlbum")
            } else {
                // A missing album is only logged, so the write commits with no change.
                Log.w("UpdateThumbnail", "No chat found with messageId: $attachmentId")
            }
        }

    }
}

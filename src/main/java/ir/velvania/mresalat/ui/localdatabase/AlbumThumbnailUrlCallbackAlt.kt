/*
 * Forwards its three string arguments unchanged and in order to the repository's album thumbnail
 * update, the same call the other callback makes.
 */
package ir.velvania.mresalat.ui.localdatabase

import app.chat2.ChatRepository

class AlbumThumbnailUrlCallbackAlt(private val repository: ChatRepository.ChatRepositoryImpl) : (String, String, String) -> Unit {
    override fun invoke(messageId: String, forThumbnail: String, thumbnailPath: String) {
        repository.UpdateAlbumThumbnailLocalUrlByAttachmentId(messageId, forThumbnail, thumbnailPath)
    }
}

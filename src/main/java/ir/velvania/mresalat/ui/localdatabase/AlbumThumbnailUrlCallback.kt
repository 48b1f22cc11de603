/*
 * Adapts a three-string callback to the repository's album thumbnail update, passing all three
 * arguments through in the same order.
 */
package ir.velvania.mresalat.ui.localdatabase

import app.chat2.ChatRepository

class AlbumThumbnailUrlCallback(private val repository: ChatRepository.ChatRepositoryImpl) : (String, String, String) -> Unit {
    override fun invoke(messageId: String, thumbnailUrl: String, forAttachment: String) {
        repository.UpdateAlbumThumbnailLocalUrlByAttachmentId(messageId, thumbnailUrl, forAttachment)
    }
}

/*
 * Forwards a message's thumbnail local path unchanged to the repository's update-by-messageId
 * call.
 */
package app.chat2

class ThumbnailLocalUrlAdapterB {

    fun updateThumbnailLocalUrl(
        messageId: String,
        localUrl: String
    ) {
            ChatRepositoryImpl.UpdateThumbnailLocalUrlByMesageId(messageId, localUrl)
    }
}

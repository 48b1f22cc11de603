/*
 * Forwards an image url with its width and height to the activity's loadImageMessage.
 */
package ir.velvania.mresalat

class StoreImageSizeRef(
    val receiver: PersonalStorageChatActivity
) : Function3<String, Int, Int, Unit> {
    fun storeImageSize3(url: String, width: Int, height: Int) {
        receiver.loadImageMessage(url, width, height)
    }

    override fun invoke(url: String, width: Int, height: Int) {
        storeImageSize3(url, width, height)
    }
}

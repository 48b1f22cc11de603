package ir.velvania.mresalat.ui.localdatabase


/**
 * Bound reference to [ChatPageViewModel2.UpdateThumbnailLocalUrlByMesageId],
 * adapted so that its Boolean result is discarded.
 */
internal class ThumbnailUrlUpdateRefB(private val receiver: Any?) : Function2<String, String, Unit> {
    /**
     * The receiver must be a ChatPageViewModel2, or the cast throws. The method's Boolean result
     * is dropped, so callers cannot tell whether the update matched a message.
     */
    override fun invoke(msgId: String, localUrl: String) {
        (this.receiver as ChatPageViewModel2).UpdateThumbnailLocalUrlByMesageId(msgId, localUrl);
    }
}

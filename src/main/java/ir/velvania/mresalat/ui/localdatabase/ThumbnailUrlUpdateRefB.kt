package ir.velvania.mresalat.ui.localdatabase

import kotlin.jvm.internal.AdaptedFunctionReference

/**
 * Bound reference to [ChatPageViewModel2.UpdateThumbnailLocalUrlByMesageId],
 * adapted so that its Boolean result is discarded.
 */
private class ThumbnailUrlUpdateRefB(receiver: Any?) : AdaptedFunctionReference(
    2, receiver, ChatPageViewModel2::class.java, "UpdateThumbnailLocalUrlByMesageId",
    "UpdateThumbnailLocalUrlByMesageId(Ljava/lang/String;Ljava/lang/String;)Z", 8
), Function2<String, String, Unit> {
    /**
     * The receiver must be a ChatPageViewModel2, or the cast throws. The method's Boolean result
     * is dropped, so callers cannot tell whether the update matched a message.
     */
    override fun invoke(msgId: String, localUrl: String) {
        (this.receiver as ChatPageViewModel2).UpdateThumbnailLocalUrlByMesageId(msgId, localUrl);
    }
}

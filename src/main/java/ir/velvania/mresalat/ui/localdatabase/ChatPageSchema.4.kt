package ir.velvania.mresalat.ui.localdatabase

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import rf.RealmModelMarker

@Parcelize
open class ChatPageSchema : RealmModelMarker, Parcelable {

    /** Message Id **/
    var messageId: String? = null

    /** Messege type*/
    var messageType: String? = null

    /** Message state. */
    var messageState: String? = null

    var localId: String? = null
        get
    /**
     * Zero is the default until a retry time is assigned.
     */
    var nextRetryAt: Long = 0
        get
    var outboxOpponentIdsCsv: String? = null
        get

    /** Text of the replied-to message. */
    var replyRefMessageText: String? = null

    /** Reactipn message.*/
    var reactionMessage: String? = null

    /** long . */
    var longitude: String? = null

    var replyRefMessageType: String? = null

    var replyRefMessageId: String? = null

    var replyRefMessageAttachmentThumbnailUrl: String? = null

    var replyRefMessageAttachmentThumbnailId: String? = null

    /** Persisted under this exact capitalised name. */
    var LocalUrl: String? = null

    /** Persisted under this exact capitalised name. */
    var LocalUrlThumbNail: String? = null

    /**
     * Null means no progress value has been set.
     */
    var progressValue: Int? = null
}

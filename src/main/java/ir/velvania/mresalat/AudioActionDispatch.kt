/*
 * Adapts the activity's audioAction to a three-argument function value, so a caller holding only
 * the function forwards the message row, integer and click type unchanged.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.constants.AudioPlayerClickType
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema

class AudioActionDispatch(private val activity: PvChatActivity) : (ChatPageSchema, Int, AudioPlayerClickType) -> Unit {
    override fun invoke(p1: ChatPageSchema, p2: Int, p3: AudioPlayerClickType) {
        return audioAction5(p1, p2, p3)
    }

    fun audioAction5(p1: ChatPageSchema, p2: Int, p3: AudioPlayerClickType) {
        activity.audioAction(p1, p2, p3)
    }

}

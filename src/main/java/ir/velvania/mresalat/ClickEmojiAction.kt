/*
 * Forwards a Boolean flag to the activity's clickEmoji, exposed as a function value.
 */
package ir.velvania.mresalat

class ClickEmojiAction(private val activity: PvChatActivity) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        return clickEmoji4(p1)
    }

    fun clickEmoji4(p1: Boolean) {
        activity.clickEmoji(p1)
    }
}

/*
 * Wraps the activity's clickEmoji as a one-Boolean callback, and both entry points pass the flag
 * straight through.
 */
package ir.velvania.mresalat

class ClickEmojiFunction(private val activity: AdminSupportChatActivity) : (Boolean) -> Unit {
    override fun invoke(p0: Boolean) {
        invokeClickEmoji(p0)
    }

    fun invokeClickEmoji(p0: Boolean) {
        activity.clickEmoji(p0)
    }
}

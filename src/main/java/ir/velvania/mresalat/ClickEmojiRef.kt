/*
 * Turns a boolean callback into setPanelOpen on the activity.
 */
package ir.velvania.mresalat

class ClickEmojiRef(
    val receiver: PersonalStorageChatActivity
) : Function1<Boolean, Unit> {
    fun clickEmoji3(open: Boolean) {
        receiver.setPanelOpen(open)
    }

    override fun invoke(open: Boolean) {
        clickEmoji3(open)
    }
}

/*
 * When invoked, delegates to handleSelectedMessagesAction on the captured activity.
 */
package ir.velvania.mresalat

internal class SelectedMessagesAction(private val activity: GroupChatActivity) : () -> Unit {
    override fun invoke() { activity.handleSelectedMessagesAction() }
}

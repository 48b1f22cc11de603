/*
 * Makes the first selected message the activity's forward-or-reply data and then reloads messages.
 */
package ir.velvania.mresalat

class ForwardSelectedAction(
    val activity: PersonalStorageChatActivity
) : Function0<Unit> {
    fun forwardSelected() {
        var selected1 = PersonalStorageChatActivity.getMessageList(activity)
        PersonalStorageChatActivity.setMessageList(activity, selected1)
        selected1 = PersonalStorageChatActivity.getMessageList(activity)
        // Expects at least one selected message, because get(0) throws on an empty list.
        activity.setForwatdOrReplyData(selected1.get(0))
        PersonalStorageChatActivity.reloadMessages2(activity)
    }

    override fun invoke() {
        forwardSelected()
    }
}

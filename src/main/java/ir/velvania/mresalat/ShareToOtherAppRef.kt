/*
 * Callback that passes the given chat-page item to the activity's shareToOtherApp method.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema

class ShareToOtherAppRef(private val activity: GroupChatActivity) : Function1<ChatPageSchema, Unit> {

    override fun invoke(item: ChatPageSchema) {
        activity.shareToOtherApp(item)
    }
}

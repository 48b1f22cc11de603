/*
 * Puts the loaded messages into the chat adapter and shows the unread badge and scroll button when
 * there are unread messages, then clears the loading flags. With more than 15 messages, unread
 * messages and scrollable content, it first shows the list without the leading messages that
 * countMessagesFromOthers counts for the unread total, then the full list once that first list is
 * committed.
 */
package ir.velvania.mresalat

import app.chat3.UserInfoKeys
import android.view.View
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.AppUtils

fun showMessagesCoroutine(
    activity: PvChatActivity,
    list: MutableList<ChatPageSchema>,
) {
    val adapter = activity.adapter2
    // hasScrollableContent is non-null asserted, so a null result throws here.
    if (activity.unreadCount>0 && list.size>15 && activity.hasScrollableContent()!!){
        // The user id defaults to "0" when it is not stored.
        val from = AppPreferences.preferences.getString(UserInfoKeys.user_id, "0")!!
        val filterMessage = AppUtils.countMessagesFromOthers(list.toMutableList(),activity.unreadCount, from )
        // If the count reaches the list size, for example 20 for a list of 20, the first pass
        // shows nothing.
        val newList = if (filterMessage >= list.size)
            emptyList()
        else
            list.toMutableList().drop(filterMessage)
        // The list without the leading messages is shown first, the full list once it is committed
        adapter.submitList(newList.toList(),Runnable {
            // The callback runs after the shortened list is committed; posting defers the full
            // submit to a later turn of the main thread.
            activity.recyclerview.post{
                adapter.submitList(list.toMutableList())
                activity.unreadCount.toString()
                // The badge takes the unread count before the count is reset to zero.
                activity.unreadMeaageNumber = activity.unreadCount
                activity.unread_badge.text = activity.unreadMeaageNumber.toString()
                activity.unread_badge.visibility = View.VISIBLE
                activity.unreadCount.toString()
                activity.scrollDown.show()
                activity.unreadCount = 0
            }
        })
    }else{
        activity.unreadCount.toString()
        adapter.submitList(list.toMutableList())
        if (activity.unreadCount > 0) {
            activity.unread_badge.text = activity.unreadCount.toString()
            activity.unread_badge.visibility = View.VISIBLE
            activity.scrollDown.show()
            activity.unreadCount = 0
        }
    }
    // These flags are set in both branches; in the first branch the unread count is only reset
    // later, in the posted block.
    activity.duringRefresh.visibility = View.GONE
    activity.currentListSize = list.size
    activity.firstLoadDone = true
    activity.loadPaging = false
}

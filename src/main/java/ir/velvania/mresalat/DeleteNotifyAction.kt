/*
 * Runs after a deletion: plays a sound, submits the list given at construction to the adapter, and
 * shows a popup notice; the list passed to invoke is ignored.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import ir.velvania.mresalat.ui.utils.AppUtils

class DeleteNotifyAction(private val activity: PvChatActivity,private val deletedList:List<ChatPageSchema>) : (List<ChatPageSchema>) -> Unit {
    override fun invoke(p1: List<ChatPageSchema>) {
        activity.soundManager.play()
        activity.adapter2.submitMessages(deletedList)
        // Posting to the decor view defers the popup until the view's message queue runs it, after
        // this callback returns.
        activity.window.decorView.post {
            showDeleteNotice(activity)
        }
    }

    private fun showDeleteNotice(activity: PvChatActivity) {
        activity.apply {
            AppUtils.showPopupMessage(
                this,
                R.drawable.ic_delete,
                "اعلان",
                "موارد انتخاب شده حذف شدند"
            )
        }
    }
}

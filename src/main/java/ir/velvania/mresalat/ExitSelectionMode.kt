/*
 * Deletes the selected messages for the current user only, then leaves selection mode. Messages in
 * the WAIT state are deleted one at a time through deleteMessage, and all other ids are collected
 * and sent together to deleteSelectedMessages.
 */
package ir.velvania.mresalat

import app.chat3.Audience
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema

import android.view.View

internal class ExitSelectionMode(private val selectedMessages: List<ChatPageSchema>, private val activity: PvChatActivity) : (Boolean) -> Unit {

    override fun invoke(p0: Boolean) {
        try {
            var i = 0
            var list = ArrayList<String>()

            selectedMessages.forEach {
                i++
                if("${it.messageState}"=="WAIT"){
                    activity.deleteMessage("${it.messageId}", "SIMPLEDELETE", it, Audience.FOR_ME)
                }else{
                    list.add("${it.messageId}")
                }

                // This is true only on the last item, so the batch delete and the UI reset run
                // exactly once. An empty selection never enters the loop, so in that case nothing
                // is reset.
                if (i==selectedMessages.size){
                    activity.deleteSelectedMessages(Audience.FOR_ME, list)
                    activity.adapter2.tracker?.clearSelection()
                    activity.selectedList.clear()
                    activity.chatMessageManageNumber.text = "0"
                    activity.messageManageFooter.visibility = View.GONE
                    activity.messageMainFooter.visibility = View.VISIBLE
                    activity.messageManageHeader.visibility = View.GONE
                    activity.messageMainHeader.visibility = View.VISIBLE
                }
            }
        } catch (e: Exception) {
            e.toString()
        }

    }

}

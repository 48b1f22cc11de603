/*
 * Deletes the current conversation on the server and, on a 200 reply, removes it locally and
 * empties the activity's message list. The class is a suspend function of a CoroutineScope, so an
 * instance can be handed to a coroutine builder. invoke ignores the scope and passes the
 * constructor fields to runSuspend.
 */
package ir.velvania.mresalat

import android.widget.Toast
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import kotlinx.coroutines.CoroutineScope
import api.service.MessengerApi

internal class ClearConversationCoroutine(
  private val  API: MessengerApi,
  private val url : String,
  private val api : String,
  private val activity : AdminSupportChatActivity
) : suspend (CoroutineScope) -> Unit {

  override suspend operator fun invoke(p1: CoroutineScope) {
    runSuspend(API,url,api,activity)
  }

  suspend fun runSuspend(
    API: MessengerApi,
    url: String,
    api: String,
    activity: AdminSupportChatActivity,
  ) {
    try {
      // The endpoint is url followed directly by api, with no separator added. conversationId is
      // read from the activity when the call runs, not when the object is built.
      val  response = API?.deleteConversation(url +api,activity.conversationId)
      
      if (response != null) {
        when(response.code()){
          200->{
            // The list is cleared and the toast shown only when the local delete returns true. The
            // removeConversation call below runs on every 200 reply either way.
            if (ChatPageViewModel2().deleteConversation(activity.conversationId)){
              activity.data2.clear()
              activity.adapter2.updateList(activity.data2)
              Toast.makeText(activity, "پاک\u200cسازی انجام شد", Toast.LENGTH_LONG).show()
          
            }
            ChatPageViewModel2().removeConversation(activity.conversationId)
          }
          400->{
          
          }
          401->{
          
          }
          202->{
          
          }
          500->{
          }
        }
      }
      
      
      
      
    }catch (Ex : Exception){
      Ex.toString()
    }
  }
}

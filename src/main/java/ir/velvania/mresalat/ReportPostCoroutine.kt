/*
 * Reports a post to the server with PostReportModel and shows a confirmation toast on a 200 reply.
 * Like the other coroutine classes, it is a suspend function of a CoroutineScope, and invoke
 * ignores the scope and passes its fields to runSuspend.
 */
package ir.velvania.mresalat

import android.widget.Toast
import ir.velvania.mresalat.ui.api.postgetmodel.PostReportModel
import kotlinx.coroutines.CoroutineScope
import api.service.MessengerApi

internal class ReportPostCoroutine(
  private val  API: MessengerApi,
  private val url : String,
  private val api : String,
  private val postModel:PostReportModel,
  private val activity:AdminSupportChatActivity
) : suspend (CoroutineScope) -> Unit {
  override suspend operator fun invoke(p1: CoroutineScope) {
    runSuspend(API,url,api,postModel,activity)
  }

  suspend fun runSuspend(
    API: MessengerApi,
    url: String,
    api: String,
    postModel: PostReportModel,
    activity: AdminSupportChatActivity,
  ) {
    try {
      // url and api are joined with no separator, so url must end exactly where api begins.
      val  response = API?.reportPost(url +api,postModel)
      
      if (response != null) {
        when(response.code()){
          // Toast.makeText needs a thread with a Looper, such as the main thread. On any other
          // thread it throws, and the catch below swallows the exception.
          200->{Toast.makeText(activity, "گروه مورد نظر گزارش شد", Toast.LENGTH_LONG).show()}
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

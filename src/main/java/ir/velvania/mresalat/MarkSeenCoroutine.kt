/*
 * Tells the server that a non-personal item was seen, using SeenPostModelNonePersonal. Like the
 * other coroutine classes here, it is a suspend function of a CoroutineScope, and invoke ignores
 * the scope and forwards the constructor fields to runSuspend.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.api.postgetmodel.SeenPostModelNonePersonal
import kotlinx.coroutines.CoroutineScope
import api.service.MessengerApi

internal class MarkSeenCoroutine(
  private val  API: MessengerApi,
  private val url : String,
  private val api : String,
  private val SpMModel : SeenPostModelNonePersonal
) : suspend (CoroutineScope) -> Unit {

  override suspend operator fun invoke(p1: CoroutineScope) {
    runSuspend(API,url,api,SpMModel)
  }

  suspend fun runSuspend(
    API: MessengerApi,
    url: String,
    api: String,
    SpMModel: SeenPostModelNonePersonal,
  ) {
    // Any exception from the request is caught here, so it never reaches the scope that launched
    // this.
    try {
      // The request goes to url joined directly with api, with SpMModel passed along.
      val  response = API?.markSeenNonPersonal(url +api,SpMModel)
      
      if (response != null) {
        when(response.code()){
          200->{
          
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

/*
 * Retrofit definition of one GET call, messages/{appId}, with the user id and the message kind as
 * query parameters. A null user id leaves its parameter out of the request.
 */
package ir.dorravo.notification.connectivity

import ir.dorravo.notification.messages.downstream.InAppMessage
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** The notification gateway: messages waiting for a user, of one kind (e.g. `IN_APP`). */
internal interface NotificationApi {
    @GET("messages/{appId}")
    fun getMessages(
        @Path("appId") appId: String,
        @Query("automationUserId") automationUserId: String?,
        @Query("type") type: String
    ): Call<List<InAppMessage>>
}

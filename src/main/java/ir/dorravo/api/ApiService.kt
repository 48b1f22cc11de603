/*
 * Retrofit interface with three calls. getConfig sends the SDK version, version code and app id as
 * query parameters and gets a string map back. captureUserId posts an IdentificationModel and gets
 * a UserIdResponse. sendParcel posts a parcel under the app id in the path and returns the raw
 * body. Each returns a Call, so the caller chooses synchronous or asynchronous execution.
 */
package ir.dorravo.api

import ir.dorravo.IdentificationModel
import ir.dorravo.internal.messaging.Parcel
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** The SDK's entry server: remote config, user id capture and the upstream parcels. */
internal interface ApiService {
    @GET("config")
    fun getConfig(
        @Query("sdkVersion") sdkVersion: String,
        @Query("sdkVersionCode") sdkVersionCode: Int,
        @Query("appId") appId: String
    ): Call<Map<String, String>>

    @POST("user")
    fun captureUserId(@Body model: IdentificationModel): Call<UserIdResponse>

    @POST("parcel/{appId}")
    fun sendParcel(@Path("appId") appId: String, @Body parcel: Parcel): Call<ResponseBody>
}

/** The server's answer to a user id capture. */
internal class UserIdResponse(val success: Boolean, val userId: String?, val automationUserId: String?)
